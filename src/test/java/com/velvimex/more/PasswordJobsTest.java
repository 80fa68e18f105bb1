/*
 * Tests the password change reached from the account screen on two kinds of platform data.
 * more.json leads to VerActivity, which asks for the old password, shows a strength meter and
 * needs an SMS code. more-old.json leads to ChangePasswordActivity, which checks letters, digits
 * and length on the phone. Each test logs in through the screens and then builds AccountActivity
 * directly. Whether a change took place is judged by logging in through VMSNetSDK with the old and
 * the new password. The SMS code is read from log lines under the VMSNetSDK tag.
 */
package com.velvimex.more;

import static com.velvimex.more.MoreTestSupport.ADDRESS;
import static com.velvimex.more.MoreTestSupport.logIn;
import static com.velvimex.more.MoreTestSupport.toastIs;
import static com.velvimex.more.MoreTestSupport.type;
import static com.velvimex.more.MoreTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.account.AccountActivity;
import com.velvimex.account.ChangePasswordActivity;
import com.velvimex.login.VerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Changing the password from the account screen, on a new and on an old platform. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    /**
     * Logs in through the SDK, without the screens, using a fixed MAC and a fresh ServInfo. It
     * returns true only if the platform accepts the password.
     */
    private static boolean logsIn(String userName, String password) {
        return VMSNetSDK.getInstance().login(ADDRESS, userName, password, "02:00:00:00:00:09", new ServInfo());
    }

    /**
     * The longer login overload, used for the old platform data. It is read the same way as
     * logsIn.
     */
    private static boolean logsInOld(String userName, String password) {
        return VMSNetSDK.getInstance().login(ADDRESS, userName, password, 1, "02:00:00:00:00:09", -1,
                new ServInfo());
    }

    /** The SMS code the platform sent last, as the user reads it on the phone. */
    private static String smsCode() {
        String code = null;
        // The loop keeps the last match, so if several codes were logged, the one logged last is
        // returned.
        Pattern pattern = Pattern.compile("verification code (\\d+)");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VMSNetSDK");
        for (ShadowLog.LogItem item : logs) {
            Matcher m = pattern.matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        // Fails the test when no logged line holds a code.
        assertNotNull(code);
        return code;
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static VerActivity openChangeScreen() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The change row must be visible before it is clicked.
        assertEquals(View.VISIBLE, account.findViewById(R.id.password_change_layout).getVisibility());
        click(account, R.id.password_change_layout);
        VerActivity ver = TestPlatform.next(account, VerActivity.class);
        return ver;
    }

    @Test
    public void newPlatformChangesWithTheSmsCode() throws Exception {
        TestPlatform.use("more.json");
        logIn("alice", "Alice#2024");
        VerActivity ver = openChangeScreen();
        assertEquals(View.VISIBLE, ver.findViewById(R.id.layout_old_pwd).getVisibility());
        assertEquals(View.VISIBLE, ver.findViewById(R.id.identifycode_get_layout).getVisibility());

        // strength meter
        type(ver, R.id.et_new_pwd, "abc");
        TextView strength = (TextView) ver.findViewById(R.id.show_strength_str);
        // "abc" is rated as a risk, and the weak bar stays gray_e5.
        assertEquals(ver.getString(R.string.pwd_strength_risk), strength.getText().toString());
        assertEquals(ver.getResources().getColor(R.color.gray_e5),
                ((ColorDrawable) ver.findViewById(R.id.level_weak).getBackground()).getColor());
        String newPassword = "Velvi#2025mx";
        type(ver, R.id.et_new_pwd, newPassword);
        // The longer mixed password rates above risk and turns the weak bar pwd_orage.
        assertNotEquals(ver.getString(R.string.pwd_strength_risk), strength.getText().toString());
        assertEquals(ver.getResources().getColor(R.color.pwd_orage),
                ((ColorDrawable) ver.findViewById(R.id.level_weak).getBackground()).getColor());
        type(ver, R.id.et_confirm_pwd, newPassword);

        // The code is asked for only after the new and confirm fields are filled.
        click(ver, R.id.btn_getVer);
        TestPlatform.waitFor(toastIs(ver.getString(R.string.sms_send_successful)));
        String code = smsCode();

        // a wrong old password, then a wrong code: each gives its message, nothing changes
        type(ver, R.id.et_old_pwd, "Wrong#2024");
        type(ver, R.id.et_getVer, code);
        click(ver, R.id.login_ver_ok);
        // The old password is checked even when the code is right.
        TestPlatform.waitFor(toastIs("The old password is wrong"));
        type(ver, R.id.et_old_pwd, "Alice#2024");
        // Chooses a code that differs from the one sent. It is 000000 unless the real code is
        // 000000, in which case it is 111111.
        type(ver, R.id.et_getVer, code.equals("000000") ? "111111" : "000000");
        click(ver, R.id.login_ver_ok);
        TestPlatform.waitFor(toastIs("Wrong verification code"));
        assertFalse(ver.isFinishing());
        // The old password still works, so neither refused attempt changed anything.
        assertTrue(logsIn("alice", "Alice#2024"));

        type(ver, R.id.et_getVer, code);
        click(ver, R.id.login_ver_ok);
        TestPlatform.waitFor(toastIs(ver.getString(R.string.config_password_changed)));
        assertTrue(ver.isFinishing());
        assertFalse(logsIn("alice", "Alice#2024"));
        // After the change, the old password is refused with error 164.
        // oldPlatformChangesWithLettersAndDigits names the same number for a wrong old password.
        assertEquals(164, VMSNetSDK.getInstance().getLastErrorCode());
        assertTrue(logsIn("alice", newPassword));
    }

    @Test
    public void newPlatformUserWithoutPhoneGetsNoCode() throws Exception {
        TestPlatform.use("more.json");
        logIn("dave", "Dave#2024");
        VerActivity ver = openChangeScreen();
        click(ver, R.id.btn_getVer);
        TestPlatform.waitFor(toastIs(ver.getString(R.string.user_unbind_phone)));

        // without a code nothing is sent
        type(ver, R.id.et_old_pwd, "Dave#2024");
        type(ver, R.id.et_new_pwd, "Velvi#2025mx");
        type(ver, R.id.et_confirm_pwd, "Velvi#2025mx");
        click(ver, R.id.login_ver_ok);
        // Read without waiting: an empty code is refused as soon as the button is clicked, before
        // any call to the platform.
        assertEquals(ver.getString(R.string.code_is_empty), ShadowToast.getTextOfLatestToast());
        // Dave's password is unchanged.
        assertTrue(logsIn("dave", "Dave#2024"));
    }

    @Test
    public void oldPlatformChangesWithLettersAndDigits() throws Exception {
        TestPlatform.use("more-old.json");
        logIn("bob", "Bob2024pw");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("bob", ((TextView) account.findViewById(R.id.account_text)).getText().toString());
        click(account, R.id.password_change_layout);
        ChangePasswordActivity change = TestPlatform.next(account, ChangePasswordActivity.class);

        View ok = change.findViewById(R.id.change_password_ok_btn);
        // OK is not clickable while the fields are empty.
        assertFalse(ok.isClickable());
        EditText newEdit = (EditText) change.findViewById(R.id.new_password_edit);

        // only letters and digits, at most 13
        newEdit.setText("abc123");
        // The '#' is rejected, so the text stays "abc123" and a toast explains the rule.
        newEdit.append("#");
        assertEquals("abc123", newEdit.getText().toString());
        TestPlatform.waitFor(toastIs(change.getString(R.string.config_password_not_match_rule)));
        newEdit.setText("abcdef1234567");
        // A fourteenth character is rejected. 13 is the most the field keeps.
        newEdit.append("8");
        assertEquals("abcdef1234567", newEdit.getText().toString());
        TestPlatform.waitFor(toastIs(change.getString(R.string.config_password_num_max_limit)));

        type(change, R.id.old_password_edit, "Bob2024pw");
        // The resource ids are stored as strings in the table and parsed back when the toast is
        // compared.
        String[][] refused = {
            {"abc12", R.string.config_password_num_min_limit + ""},
            {"abcdefg", R.string.config_password_no_number + ""},
            {"1234567", R.string.config_password_no_letter + ""},
        };
        for (String[] r : refused) {
            type(change, R.id.new_password_edit, r[0]);
            type(change, R.id.confirm_password_edit, r[0]);
            // With all three fields filled, OK becomes clickable.
            assertTrue(ok.isClickable());
            ok.performClick();
            assertEquals(change.getString(Integer.parseInt(r[1])), ShadowToast.getTextOfLatestToast());
            // A refused new password clears the new field and shows its alarm image.
            assertEquals("", newEdit.getText().toString());
            assertEquals(View.VISIBLE, change.findViewById(R.id.new_password_alarm_image).getVisibility());
        }
        type(change, R.id.new_password_edit, "Bob2025pw");
        type(change, R.id.confirm_password_edit, "Bob2025px");
        // The two new passwords differ only in the last letter, which is enough for them to count
        // as unequal.
        ok.performClick();
        assertEquals(change.getString(R.string.config_msg_twice_password_unequal),
                ShadowToast.getTextOfLatestToast());

        // a wrong old password (error 164)
        type(change, R.id.old_password_edit, "Bob2000pw");
        type(change, R.id.new_password_edit, "Bob2025pw");
        type(change, R.id.confirm_password_edit, "Bob2025pw");
        ok.performClick();
        TestPlatform.waitFor(toastIs(change.getString(R.string.config_msg_ori_password_error)));
        // The refused change left the old password valid.
        assertTrue(logsInOld("bob", "Bob2024pw"));

        type(change, R.id.old_password_edit, "Bob2024pw");
        ok.performClick();
        TestPlatform.waitFor(toastIs(change.getString(R.string.config_password_changed)));
        assertTrue(change.isFinishing());
        assertFalse(logsInOld("bob", "Bob2024pw"));
        assertTrue(logsInOld("bob", "Bob2025pw"));
        // After the change, the app's stored user also holds the new password.
        assertEquals("Bob2025pw", user().getPassword());
    }
}
