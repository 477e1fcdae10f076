/*
 * Robolectric tests that drive the account screens through their widgets against the backend
 * prepared before each test. They cover registering, refused registrations, logging in and out,
 * picking and cropping an avatar, changing the password, and how credentials and error replies
 * travel. Results are read from toasts, the next started activity and the shared preferences the
 * app writes. The register and login helpers type into the form, clear the toast record, tap the
 * button and wait for a toast, so each assertion sees only the reply to that tap.
 */
package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.miletor.calculator.TestSupport.next;
import static com.miletor.calculator.TestSupport.prefs;
import static com.miletor.calculator.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.calculator.activity.InformationActivity;
import com.miletor.calculator.activity.LoginActivity;
import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.activity.PassWordActivity;
import com.miletor.calculator.activity.RegisterActivity;
import com.miletor.calculator.util.HttpUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs the backend setup before each test, then opens the main screen that several tests
        // start from.
        TestSupport.backend();
        main = TestSupport.mainScreen();
    }

    @Test
    public void registeringFromTheLoginScreenLogsInAndOpensMain() throws Exception {
        // While logged out, tapping the menu avatar opens the login screen.
        main.findViewById(R.id.menu_left_layout).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.login_tv_registered).performClick();
        String phone = phone();
        RegisterActivity register = register(next(login, RegisterActivity.class), phone, "abcdef", "");

        assertEquals(register.getString(R.string.register_Success), ShadowToast.getTextOfLatestToast());
        // Both screens close once the account is made, and it is signed in at once: its phone is
        // stored as userName.
        assertTrue(login.isFinishing() && register.isFinishing());
        assertEquals(phone, prefs().getString("userName", null));
        // Only the leading M of the stored integral value is checked.
        assertTrue(prefs().getString("integral", "").startsWith("M"));
        // 登录后菜单头像进入个人信息
        MainActivity again = next(register, MainActivity.class);
        again.findViewById(R.id.menu_left_layout).performClick();
        next(again, InformationActivity.class);
    }

    @Test
    public void registerRefusals() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is phone, password, confirmation and invitation code, matched by index to a
        // toast in messages: empty phone, empty password, mismatched confirmation, a three-letter
        // password, the number the login test signs in with, and an invitation code of NO.
        String[][] cases = {{"", "abcdef", "abcdef", ""}, {"1", "", "", ""}, {"1", "abcdef", "abcdeg", ""},
                {"1", "abc", "abc", ""}, {"13800000000", "abcdef", "abcdef", ""}, {phone(), "abcdef", "abcdef", "NO"}};
        int[] messages = {R.string.Account_null, R.string.password_null, R.string.password_Inconsisten,
                R.string.password_length, R.string.Account_Success, R.string.register_hint};
        for (int i = 0; i < cases.length; i++) {
            register(register, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            assertEquals(register.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // No refusal opens another screen or stores a userId.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(prefs().getString("userId", null));
    }

    @Test
    public void loginShowsInformationWithPointsAndExitLogsOut() throws Exception {
        LoginActivity login = login("13800000000", "654321");
        // A wrong password only brings a toast; nothing is started.
        assertEquals(login.getString(R.string.login_failure), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = login("13800000000", "123456");
        // The backend's account for this number has userId 1001.
        assertEquals("1001", prefs().getString("userId", null));
        MainActivity home = next(login, MainActivity.class);
        home.findViewById(R.id.menu_left_layout).performClick();
        InformationActivity info = next(home, InformationActivity.class);
        TextView points = info.findViewById(R.id.information_integral_number);
        // Points arrive after the screen opens, so the test polls until the field reads 100.
        TestSupport.waitFor(() -> "100".equals(points.getText().toString()));
        assertTrue(((TextView) info.findViewById(R.id.information_username)).getText().toString()
                .endsWith("13800000000"));

        info.findViewById(R.id.information_exit).performClick();
        // Exit removes all four session keys instead of blanking them.
        for (String key : new String[] {"userName", "scores", "integral", "userId"}) {
            assertFalse(key, prefs().contains(key));
        }
        assertTrue(info.isFinishing());
        next(info, MainActivity.class);
    }

    @Test
    public void avatarPickedAndCroppedIsSavedAndShown() {
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        info.findViewById(R.id.information_iv).performClick();
        // Tapping the avatar asks for an image with ACTION_PICK; the picked uri then goes into a
        // crop request 280 pixels wide.
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(280, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The crop is saved in the cache directory under the uri's last segment plus .jpg, here
        // 42.jpg, and its path is kept as imgpath.
        File saved = new File(info.getCacheDir(), "42.jpg");
        assertEquals(saved.getPath(), prefs().getString("imgpath", null));
        assertTrue(saved.length() > 0);
        ImageView avatar = info.findViewById(R.id.information_iv);
        // assertSame: the view shows the very bitmap the crop returned, not one reloaded from the
        // file.
        assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }

    @Test
    public void changingThePasswordRefusesAWrongOldOneThenLogsOut() throws Exception {
        String phone = phone();
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone, "abcdef", "abcdef", "");
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        // 等用户详情返回，它会重写 userId
        TextView points = info.findViewById(R.id.information_integral_number);
        TestSupport.waitFor(() -> points.getText().length() > 0);
        info.findViewById(R.id.information_password).performClick();
        PassWordActivity password = next(info, PassWordActivity.class);

        type(password, R.id.password_ed_old, "wrong1");
        type(password, R.id.password_ed_new, "ghijkl");
        type(password, R.id.password_ed_affirm, "ghijkl");
        password.findViewById(R.id.password_bt).performClick();
        // The refusal toast is matched as literal text.
        TestSupport.waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old password is retyped; the new fields still hold ghijkl from the first
        // attempt.
        type(password, R.id.password_ed_old, "abcdef");
        password.findViewById(R.id.password_bt).performClick();
        TestSupport.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);

        next(password, MainActivity.class);
        // A successful change ends the session: userId is removed and the main screen opens.
        assertFalse(prefs().contains("userId"));
        // Logging in with ghijkl shows the new password took effect.
        login(phone, "ghijkl");
        assertEquals(phone, prefs().getString("userName", null));
    }

    @Test
    public void passwordsTravelInTheRequestBodyNotTheAddress() throws Exception {
        String phone = phone();
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone, "secret1", "");
        login(phone, "secret1");
        assertEquals(phone, prefs().getString("userName", null));
        PassWordActivity password = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        type(password, R.id.password_ed_old, "secret1");
        type(password, R.id.password_ed_new, "secret2");
        type(password, R.id.password_ed_affirm, "secret2");
        password.findViewById(R.id.password_bt).performClick();
        TestSupport.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
        // Every recorded request is checked for the substring secret, which covers both secret1
        // and secret2.
        for (String request : TestSupport.requests()) {
            assertFalse(request, request.contains("secret"));
        }
    }

    @Test
    public void loginAnsweredWithAPlainTextErrorClosesTheDialogAndSaysSo() throws Exception {
        // HOST is static, so this path change applies to every later request in the process until
        // HOST is set again.
        HttpUtil.HOST += "/missing"; // the stand-in answers an unknown path with 404 "not found"
        LoginActivity login = login("13800000000", "123456");
        assertEquals(login.getString(R.string.Network_failure), ShadowToast.getTextOfLatestToast());
        // The progress dialog must also be dismissed on this error path.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static RegisterActivity register(RegisterActivity a, String phone, String psw, String code)
            throws InterruptedException {
        // The confirmation defaults to the same password.
        return register(a, phone, psw, psw, code);
    }

    /** 填表提交，等到提示出现 */
    private static RegisterActivity register(RegisterActivity a, String phone, String psw, String psw2, String code)
            throws InterruptedException {
        type(a, R.id.register_ed_account, phone);
        type(a, R.id.register_ed_password, psw);
        type(a, R.id.register_ed_confirmPassword, psw2);
        type(a, R.id.register_ed_invitationCode, code);
        // Reset so that only the toast this tap produces can end the wait below.
        ShadowToast.reset();
        a.findViewById(R.id.register_tv_register).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    private static LoginActivity login(String phone, String psw) throws InterruptedException {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_ed_account, phone);
        type(a, R.id.login_ed_password, psw);
        ShadowToast.reset();
        a.findViewById(R.id.login_tv_login).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    private static String phone() {
        // 139 followed by eight digits from nanoTime: 123456789012 gives 13956789012. floorMod
        // keeps the remainder non-negative, and a fresh value on each call makes reusing an
        // already registered number unlikely.
        return "139" + String.format("%08d", Math.floorMod(System.nanoTime(), 100000000L));
    }
}
