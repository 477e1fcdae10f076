// Stand-in for support-v4 19.1.0's class of this name, which lacks requestPermissions; compiled ahead of the jar,
// whose other classes call none of its members.
package android.support.v4.app;

import android.app.Activity;

/** 界面兼容调用，交给系统。 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
