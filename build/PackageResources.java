/*
 * Builds target/resources.ap_ so that every resource keeps the numeric id already written in the
 * checked-in R.java. main reads R.java into a type-to-name-to-id map, copies src/main/res into the
 * build directory and collects every resource it defines, then writes values/public.xml pinning
 * each one to its R.java id. It then runs aapt, reads the R.txt that aapt produced, and stops the
 * build on any id mismatch. Last, it writes Robolectric's test_config.properties and unpacks
 * classes.jar from the monitor .aar. The steps must run in this order, because public.xml needs
 * both the id map and the resource list, and the check needs aapt's output.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step: packages the manifest, res/ and assets/ with Debian's aapt into target/resources.ap_, giving every
 * resource the id that R.java holds (through a public.xml derived from R.java), fails when one gets another id,
 * and tells Robolectric where the package is (com/android/tools/test_config.properties).
 * Also takes classes.jar out of androidx.test:monitor's .aar for surefire's classpath.
 * Usage: java build/PackageResources.java BASEDIR FRAMEWORK_RES_APK BUILD_DIRECTORY
 */
public class PackageResources {
    public static void main(String[] args) throws Exception {
        // args[0] is the project root, args[1] is the framework resource apk passed to aapt with
        // -I, and args[2] is the build directory that receives res/, resources.ap_, R.txt and the
        // test config.
        Path base = Path.of(args[0]).toAbsolutePath(), target = Path.of(args[2]).toAbsolutePath();
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), assets = base.resolve("src/main/assets");
        Path res = target.resolve("res"), apk = target.resolve("resources.ap_");

        // R.java: type -> name -> id
        Map<String, Map<String, String>> ids = new TreeMap<>();
        // Points at the inner map of the most recent inner class seen in R.java, so each field
        // line that follows is filed under that resource type.
        Map<String, String> current = null;
        // A line such as "public static final class string {" gives "string", and "public static
        // final int app_name = 0x7f0a0001;" gives the pair (app_name, 0x7f0a0001). The field
        // pattern needs a space on each side of "=".
        Pattern cls = Pattern.compile("class (\\w+) \\{"), field = Pattern.compile("int (\\w+) = (0x\\w+);");
        for (String line : Files.readAllLines(base.resolve("src/main/java/com/miletor/calculator/R.java"))) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            // The outer class R also matches, so it is skipped; only the inner type classes become
            // map keys.
            if (c.find() && !line.contains("class R ")) {
                ids.put(c.group(1), current = new TreeMap<>());
            } else if (f.find()) {
                current.put(f.group(1), f.group(2));
            }
        }

        // copy res/ and list what it defines
        deleteTree(res);
        // defined holds "type/name" keys for everything res/ provides. declaredIds holds only the
        // ids that values files declare as elements, as opposed to ids created inline with @+id.
        Set<String> defined = new TreeSet<>(), declaredIds = new TreeSet<>();
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        try (Stream<Path> files = Files.walk(base.resolve("src/main/res"))) {
            // Uses the stream's iterator as an Iterable so the loop body can throw the checked
            // IOException that Files.copy and parse declare.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = base.resolve("src/main/res").relativize(file), copy = res.resolve(rel);
                Files.createDirectories(copy.getParent());
                // Files.copy fails if the target already exists, which is why the old res/ tree is
                // deleted first.
                Files.copy(file, copy);
                // The type comes from the directory name before its first qualifier, so
                // drawable-hdpi/icon.png gives type "drawable".
                String dir = rel.getName(0).toString(), type = dir.split("-")[0];
                // Files other than .xml and .png are still copied, but they add nothing to
                // defined, so public.xml never pins them.
                if (!file.toString().endsWith(".xml") && !file.toString().endsWith(".png")) {
                    continue;
                }
                if (type.equals("values")) {
                    for (Node n = parse(file).getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element e) {
                            // string-array and integer-array both map to "array". An <item
                            // type="dimen" name="gap"> maps to "dimen/gap". Any other tag, such as
                            // <string name="app_name">, uses the tag name itself as the type.
                            String t = e.getTagName().endsWith("array") ? "array"
                                    : e.getTagName().equals("item") ? e.getAttribute("type") : e.getTagName();
                            defined.add(t + "/" + e.getAttribute("name"));
                            if (t.equals("id")) {
                                declaredIds.add(e.getAttribute("name"));
                            }
                        }
                    }
                } else {
                    // Non-values files are keyed by their name up to the first dot, so
                    // layout/about.xml gives "layout/about".
                    defined.add(type + "/" + rel.getFileName().toString().split("\\.")[0]);
                }
                if (file.toString().endsWith(".xml")) {
                    // Every XML file is scanned, values files included, so an id first named as
                    // "@+id/x" in any layout still gets an "id/x" entry.
                    Matcher m = newId.matcher(Files.readString(file));
                    while (m.find()) {
                        defined.add("id/" + m.group(1));
                    }
                }
            }
        }

        // public.xml pins R.java's ids
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // defined is a TreeSet, so public.xml lists its entries sorted by "type/name".
        for (String resource : defined) {
            String type = resource.split("/")[0], name = resource.split("/")[1];
            String id = ids.getOrDefault(type, Map.of()).get(name);
            // The build stops when res/ defines something that R.java has no id for. It also stops
            // for any attr or anim resource, even when R.java does list it.
            if (id == null || type.equals("attr") || type.equals("anim")) {
                throw new IllegalStateException("res/ defines " + resource + ", which R.java can't pin");
            }
            // An id that exists only through @+id gets an explicit <item type="id"> here, next to
            // its <public> line, so that values defines it.
            if (type.equals("id") && !declaredIds.contains(name)) {
                pub.append("  <item type=\"id\" name=\"").append(name).append("\" />\n");
            }
            pub.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                    .append("\" id=\"").append(id).append("\" />\n");
        }
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/public.xml"), pub.append("</resources>\n"));

        // aapt, then check every id it gave
        Files.deleteIfExists(apk);
        // -J writes a regenerated R.java into the build directory, not into src.
        // --output-text-symbols writes R.txt there, which the loop below reads.
        run("aapt", "package", "-f", "-M", manifest.toString(), "-S", res.toString(),
                "-A", assets.toString(), "-I", args[1], "-F", apk.toString(),
                "-J", target.toString(), "--output-text-symbols", target.toString());
        // R.txt lines look like "int string app_name 0x7f0a0001", split into kind, type, name and
        // id. "int[] styleable ..." lines fail the p[0] test, and attr and styleable int entries
        // are skipped. Every other id must equal the one in R.java.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] p = line.split(" ");
            if (p[0].equals("int") && !p[1].equals("attr") && !p[1].equals("styleable")
                    && !p[3].equals(ids.getOrDefault(p[1], Map.of()).get(p[2]))) {
                throw new IllegalStateException(p[1] + "/" + p[2] + " got " + p[3] + ", not R.java's id");
            }
        }

        // Robolectric looks this file up on the test classpath, so it goes under test-classes. It
        // points at the source manifest, the packaged apk and the source assets directory.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_merged_assets=" + assets + "\nandroid_custom_package=com.miletor.calculator\n");

        // The .aar is a zip archive. Only its classes.jar entry is extracted, and it replaces any
        // copy left by an earlier run.
        try (ZipFile aar = new ZipFile(target.resolve("aar/monitor.aar").toFile());
             InputStream in = aar.getInputStream(aar.getEntry("classes.jar"))) {
            Files.copy(in, target.resolve("aar/classes.jar"), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Element parse(Path file) throws Exception {
        // Returns the root element. The values loop walks that element's direct children only.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
    }

    static void run(String... command) throws IOException, InterruptedException {
        // The child process shares this process's stdout and stderr, and any non-zero exit stops
        // the build with the full command line in the message.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " failed");
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Sorting paths in reverse order puts each directory's contents before the
                // directory itself, so File.delete works on the then-empty directory. The results
                // of the delete calls are not checked.
                files.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
