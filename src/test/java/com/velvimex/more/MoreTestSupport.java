package com.velvimex.more;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.login.LoginSetActivity;
import com.velvimex.tab.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the More tab tests share: logging in as a new user does, toasts, dialogs. */
final class MoreTestSupport {

    static final String ADDRESS = "127.0.0.1:8640";

    private MoreTestSupport() {
    }

    static UserInformation user() {
        return GlobalApplication.getInstance().getUserInformation();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static TabHostActivity host;

    /** From the start screen: sets the server address, logs in and waits for the tabs. */
    static TabHostActivity logIn(String userName, String password) throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.Ip_set_btn).performClick();
        final LoginSetActivity set = TestPlatform.next(login, LoginSetActivity.class);
        type(set, R.id.ipEdt, ADDRESS);
        set.findViewById(R.id.saveBtn).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return set.isFinishing();
            }
        });
        return logInOn(login, userName, password);
    }

    /** Types the user and password on the login screen and waits for the tabs. */
    static TabHostActivity logInOn(LoginActivity login, String userName, String password) throws Exception {
        type(login, R.id.userNameEdt, userName);
        type(login, R.id.passwordEdt, password);
        login.findViewById(R.id.loginBtn).performClick();
        host = TestPlatform.next(login, TabHostActivity.class);
        return host;
    }

    /** The start command's first screens, the guide already seen. */
    static LoginActivity openLogin() throws Exception {
        user().setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return TestPlatform.next(loading, LoginActivity.class);
    }

    /** The More tab of the tab screen the last login opened. */
    static ConfigureActivity openMoreTab() throws Exception {
        return (ConfigureActivity) TestPlatform.openTab(host, "more").get();
    }

    /** Runs what the main looper holds now (dialog buttons post their clicks). */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Waits for a dialog other than the one given to show and returns it. */
    static Dialog nextDialog(final Dialog before) throws Exception {
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
