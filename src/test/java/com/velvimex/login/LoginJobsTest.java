/*
 * Walks a new user through start-up and login against login.json. It covers the guide on first
 * start, the server address screen, field checks, a wrong password, the captcha, a forced password
 * change, automatic login on the next start and failure messages. Tests start from LoadingActivity
 * and follow screens with TestPlatform.next. They read toasts through ShadowToast and state from
 * the shared UserInformation. openLogin clears the first-start flag so the splash goes straight to
 * login, and typeLogin also sets the server address, fills both fields and presses login. The
 * captcha code is read back from SDK log lines tagged VMSNetSDK.
 */
package com.velvimex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.guide.GuideActivity;
import com.velvimex.guide.ui.GuideGallery;
import com.velvimex.tab.TabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The start-up and login jobs, each from the splash screen as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The application's user info, fetched in setUp; tests read and change its first-start flag,
     * server address and login state.
     */
    private UserInformation user;

    @Before
    public void setUp() throws Exception {
        // Each test reloads login.json before fetching the user info.
        TestPlatform.use("login.json");
        user = GlobalApplication.getInstance().getUserInformation();
    }

    private LoginActivity openLogin() throws Exception {
        // Skips the guide, which otherwise opens on first start.
        user.setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return TestPlatform.next(loading, LoginActivity.class);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static int shownImage(View view) {
        // Gives the resource id the image's drawable was created from, so indicator dots can be
        // compared by id.
        return Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsGuideThenLoginAndNextStartSkipsIt() throws Exception {
        // The first-start flag is not cleared here, so the splash shows its logo and then the
        // guide.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertNotNull(((ImageView) loading.findViewById(R.id.loading_logo)).getDrawable());
        GuideActivity guide = TestPlatform.next(loading, GuideActivity.class);

        GuideGallery gallery = (GuideGallery) guide.findViewById(R.id.gallery);
        // The guide has 7 pages, at positions 0 to 6.
        assertEquals(7, gallery.getCount());
        assertEquals(R.drawable.guide_round_point_sel, shownImage(guide.findViewById(R.id.firstImageView)));
        long now = SystemClock.uptimeMillis();
        // A fling from x 300 to x 50 with a negative x velocity moves forward one page, from
        // position 0 to 1.
        gallery.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 100, 0), -2000, 0);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.getSelectedItemPosition() == 1;
            }
        });
        // The selected dot follows the page: the second dot is on and the first is off.
        assertEquals(R.drawable.guide_round_point_sel, shownImage(guide.findViewById(R.id.secondImageView)));
        assertEquals(R.drawable.guide_round_point, shownImage(guide.findViewById(R.id.firstImageView)));

        guide.findViewById(R.id.guide_exit_btn).performClick();
        TestPlatform.next(guide, LoginActivity.class);
        // Leaving the guide clears the first-start flag, so the next splash goes to login.
        assertFalse(user.getIsFirstStart());

        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TestPlatform.next(again, LoginActivity.class);
    }

    @Test
    public void forwardFlingOnTheLastGuidePageEndsTheGuide() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        GuideActivity guide = TestPlatform.next(loading, GuideActivity.class);
        GuideGallery gallery = (GuideGallery) guide.findViewById(R.id.gallery);
        // Position 6 is the last page; a forward fling there ends the guide instead of moving on.
        gallery.setSelection(6);
        long now = SystemClock.uptimeMillis();
        gallery.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 100, 0), -2000, 0);
        TestPlatform.next(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
        assertFalse(user.getIsFirstStart());
    }

    @Test
    public void serverAddressIsSavedBackKeepsItMalformedClearsIt() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.Ip_set_btn).performClick();
        final LoginSetActivity set = TestPlatform.next(login, LoginSetActivity.class);
        // A host with a port is accepted and saved as typed.
        type(set, R.id.ipEdt, "127.0.0.1:8640");
        set.findViewById(R.id.saveBtn).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return set.isFinishing();
            }
        });
        assertEquals("127.0.0.1:8640", user.getServerAddress());

        final LoginSetActivity again = Robolectric.buildActivity(LoginSetActivity.class).setup().get();
        type(again, R.id.ipEdt, "10.9.9.9");
        // Back discards the typed address and keeps the saved one.
        again.findViewById(R.id.backBtn).performClick();
        assertTrue(again.isFinishing());
        assertEquals("127.0.0.1:8640", user.getServerAddress());

        // a malformed address is saved as none
        final LoginSetActivity third = Robolectric.buildActivity(LoginSetActivity.class).setup().get();
        // This text has a space, two colons and a port above 65535; saving it still finishes the
        // screen.
        type(third, R.id.ipEdt, "no such:host:99999");
        third.findViewById(R.id.saveBtn).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return third.isFinishing();
            }
        });
        assertEquals("", user.getServerAddress());
    }

    @Test
    public void loginPromptsForWhatIsMissingRefusesWrongPasswordAndOpensTabs() throws Exception {
        LoginActivity login = openLogin();
        // The checks run in order: address, then password, then user name, and each press shows
        // only the tip for the first missing item.
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.waitFor(toastIs(login.getString(R.string.login_ip_tip)));
        // The address tip also opens the settings screen.
        TestPlatform.next(login, LoginSetActivity.class);

        user.setServerAddress("127.0.0.1:8640");
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.waitFor(toastIs(login.getString(R.string.login_password_tip)));

        type(login, R.id.passwordEdt, "Alice#2024");
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.waitFor(toastIs(login.getString(R.string.login_user_name_tip)));

        type(login, R.id.userNameEdt, "alice");
        type(login, R.id.passwordEdt, "wrong");
        // A known user with a wrong password gets the password error toast.
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.waitFor(toastIs(login.getString(R.string.login_user_password_error)));

        type(login, R.id.passwordEdt, "Alice#2024");
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.next(login, TabHostActivity.class);
        // A successful login marks the shared user info as logged in.
        assertTrue(user.isLogined());
    }
    private LoginActivity typeLogin(String name, String password) throws Exception {
        LoginActivity login = openLogin();
        user.setServerAddress("127.0.0.1:8640");
        type(login, R.id.userNameEdt, name);
        type(login, R.id.passwordEdt, password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    /** The code the platform stand-in drew on its newest captcha image. */
    private static String lastCaptchaCode() {
        // The last match is kept, so the newest captcha wins; the result is null if no captcha
        // line was logged.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VMSNetSDK")) {
            if (item.msg.startsWith("captcha ")) {
                // Takes the text after the last space, so "captcha 1234" gives "1234".
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    @Test
    public void captchaIsAskedCheckedRefreshedAndLogsIn() throws Exception {
        // This account's login asks for a captcha, which makes the code row visible.
        final LoginActivity login = typeLogin("bob", "Bob#2024");
        final View row = login.findViewById(R.id.input_verifcode_layout);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row.getVisibility() == View.VISIBLE;
            }
        });
        final ImageView image = (ImageView) login.findViewById(R.id.verifcode_img);
        assertNotNull(image.getDrawable());

        // The password is typed again before each retry.
        type(login, R.id.passwordEdt, "Bob#2024");
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.waitFor(toastIs(login.getString(R.string.login_verifcode_tip)));

        // A wrong code gets its own error toast, separate from the tip for an empty code.
        type(login, R.id.input_verifcode_edit, "0000x");
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.waitFor(toastIs(login.getString(R.string.login_verifcode_err)));

        final String shown = lastCaptchaCode();
        final android.graphics.drawable.Drawable before = image.getDrawable();
        image.performClick();
        // Tapping the image loads a new captcha; the wait needs both a new drawable and a new
        // logged code.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != before && !lastCaptchaCode().equals(shown);
            }
        });

        type(login, R.id.passwordEdt, "Bob#2024");
        // The newest logged code is typed, so this login goes through.
        type(login, R.id.input_verifcode_edit, lastCaptchaCode());
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.next(login, TabHostActivity.class);
    }

    @Test
    public void firstLoginForcesANewPasswordThenLogsIn() throws Exception {
        LoginActivity login = typeLogin("carol", "Carol#2024");
        // This account must change its password first, and an AlertDialog whose positive button
        // opens VerActivity shows that.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final VerActivity ver = TestPlatform.next(login, VerActivity.class);

        type(ver, R.id.et_new_pwd, "abc");
        // The strength text for a short password must differ from the text for a long, mixed one.
        final String weak = ((android.widget.TextView) ver.findViewById(R.id.show_strength_str)).getText().toString();
        type(ver, R.id.et_new_pwd, "Fresh#Start2025");
        assertFalse(weak.equals(((android.widget.TextView) ver.findViewById(R.id.show_strength_str)).getText().toString()));

        // A confirmation that differs by one character gives the unequal toast.
        type(ver, R.id.et_confirm_pwd, "Fresh#Start2026");
        ver.findViewById(R.id.login_ver_ok).performClick();
        TestPlatform.waitFor(toastIs(ver.getString(R.string.config_msg_twice_password_unequal)));

        type(ver, R.id.et_confirm_pwd, "Fresh#Start2025");
        ver.findViewById(R.id.login_ver_ok).performClick();
        // A matching pair finishes VerActivity, and the original login screen moves on to the
        // tabs.
        TestPlatform.next(login, TabHostActivity.class);
        assertTrue(ver.isFinishing());
    }

    @Test
    public void nextStartLogsInByItselfUntilThePlatformForgetsTheSession() throws Exception {
        LoginActivity login = typeLogin("alice", "Alice#2024");
        TestPlatform.next(login, TabHostActivity.class);

        // After a successful login, a new splash goes straight to the tabs with no typing.
        LoadingActivity restart = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TestPlatform.next(restart, TabHostActivity.class);

        // Reloading login.json makes the platform drop the session, so the next splash lands on
        // login.
        TestPlatform.use("login.json");
        LoadingActivity forgotten = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TestPlatform.next(forgotten, LoginActivity.class);
    }

    @Test
    public void loginFailuresShowTheirMessages() throws Exception {
        LoginActivity login = openLogin();
        // Posts a login result straight through LoginBaseActivity's static method; this message
        // code and value give the network exception toast.
        LoginBaseActivity.sendHandleMessage(0x100006, 126, "no platform answers");
        TestPlatform.waitFor(toastIs(login.getString(R.string.network_exception)));

        user.setServerAddress("127.0.0.1:8640");
        type(login, R.id.userNameEdt, "nobody");
        type(login, R.id.passwordEdt, "Alice#2024");
        login.findViewById(R.id.loginBtn).performClick();
        // An unknown user's toast ends with the platform's error code in parentheses.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("(163)");
            }
        });

        // login-locked.json is loaded partway through the test; the locked account's toast is the
        // lock text followed by its code in parentheses.
        TestPlatform.use("login-locked.json");
        type(login, R.id.userNameEdt, "dave");
        type(login, R.id.passwordEdt, "Dave#2024");
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.waitFor(toastIs(login.getString(R.string.login_user_has_lock) + "(20043)"));
    }
}
