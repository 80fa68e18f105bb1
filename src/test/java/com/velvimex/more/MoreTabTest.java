/*
 * Drives the More tab through Robolectric after a login made through the screens, then checks four
 * things: each row starts its screen, the update check reacts to the version, the network type and
 * whether the platform is reachable, the update downloads and ends on the install step, and logout
 * ends the session. setUp runs before every test and does three things: it loads more.json, writes
 * the file the download fetches, and makes Wi-Fi the active network with external storage mounted.
 * As a result, each test starts online and has somewhere to save the update. Tests that need other
 * platform data call TestPlatform.use again before logging in. The helpers find a dialog by a view
 * it holds and switch the active connection while a test runs.
 */
package com.velvimex.more;

import static com.velvimex.more.MoreTestSupport.ADDRESS;
import static com.velvimex.more.MoreTestSupport.idle;
import static com.velvimex.more.MoreTestSupport.logIn;
import static com.velvimex.more.MoreTestSupport.openMoreTab;
import static com.velvimex.more.MoreTestSupport.toastIs;
import static com.velvimex.more.MoreTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.about.AboutActivity;
import com.velvimex.account.AccountActivity;
import com.velvimex.flow.FlowActivity;
import com.velvimex.guide.GuideActivity;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The More tab: its rows, the app update and logout, each after a new user's login. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * Expected in the update dialog's message view. It has to equal the release text that
     * more.json gives for the newer version.
     */
    private static final String NOTES = "Faster camera list and small fixes.";

    @Before
    public void setUp() throws Exception {
        // This is the default for every test. Tests that call use again afterwards replace it
        // before their own login.
        TestPlatform.use("more.json");
        // the downloadable app file the platform data names, beside the data file
        File data = new File(System.getProperty("vmsnetsdk.platform.data"));
        FileOutputStream out = new FileOutputStream(new File(data.getParentFile(), "more-app.apk"));
        try {
            // 100 * 1024 gives 102,400 zero bytes, which is the body the update download reads.
            out.write(new byte[100 * 1024]);
        } finally {
            // The stream is closed in finally, so the file is complete and released before any
            // test starts a download, even if the write throws.
            out.close();
        }
        // Wi-Fi lets the update go straight to the download. onMobileDataTheUpdateAsksFirst
        // switches to TYPE_MOBILE only after the tab is open.
        network(ConnectivityManager.TYPE_WIFI);
        // the phone's storage, where the update is downloaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Replaces the active network the app reads from ConnectivityManager. A negative type clears
     * it to null, which failedCheckSaysSo uses as having no network at all.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info always reports connected and available, so only the type tells Wi-Fi apart from
        // mobile data.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Takes the next intent the activity started and fails the test if there is none. Each call
     * uses up one intent, so calls in a row read the starts in order.
     */
    private static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Waits for a shown dialog of the activity holding the view id. */
    private static Dialog dialogWith(final Activity owner, final int id) throws Exception {
        // A one-element array, because the anonymous Callable cannot assign a local. The match is
        // handed out through it.
        final Dialog[] found = new Dialog[1];
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Copies the shown dialogs first, so the scan works on a fixed list while the app
                // may show more.
                List<Dialog> dialogs = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
                // Scans newest first. The mobile-data question holds update_now just as the update
                // dialog does, so the later dialog is picked over an older one still in the list.
                for (int i = dialogs.size() - 1; i >= 0; i--) {
                    Dialog d = dialogs.get(i);
                    Context c = d.getContext();
                    // A dialog's context may be a chain of ContextWrapper layers. Unwrapping stops
                    // at the owner or at the first context that is not a wrapper, so only dialogs
                    // built on this activity match.
                    while (c instanceof ContextWrapper && c != owner) {
                        c = ((ContextWrapper) c).getBaseContext();
                    }
                    // A dialog that was dismissed stays in the shown list, so isShowing keeps it
                    // from matching.
                    if (c == owner && d.isShowing() && d.findViewById(id) != null) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * The id must name a TextView inside the dialog, or the cast or the getText call fails.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each row is clicked in turn and checked against the activity it starts. TestPlatform.next
     * takes that start, so the next row's check sees only its own intent.
     */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        logIn("alice", "Alice#2024");
        Activity more = openMoreTab();
        assertEquals(View.VISIBLE, more.findViewById(R.id.account_layout).getVisibility());

        more.findViewById(R.id.aboutRelativeLayout).performClick();
        AboutActivity about = TestPlatform.next(more, AboutActivity.class);
        assertEquals(ADDRESS, ((TextView) about.findViewById(R.id.serverAddress)).getText().toString());
        about.findViewById(R.id.about_backBtn).performClick();
        assertTrue(about.isFinishing());

        more.findViewById(R.id.helpRelativeLayout).performClick();
        GuideActivity guide = TestPlatform.next(more, GuideActivity.class);
        guide.findViewById(R.id.guide_exit_btn).performClick();
        assertTrue(guide.isFinishing());
        // The guide's exit button only finishes the guide, without starting another screen.
        assertNull(shadowOf(guide).getNextStartedActivity());

        more.findViewById(R.id.set_layout).performClick();
        // The settings row starts SettingActivity for a result with request code 2. Peeking leaves
        // the intent in place for next to take.
        assertEquals(2, shadowOf(more).peekNextStartedActivityForResult().requestCode);
        TestPlatform.next(more, SettingActivity.class);

        more.findViewById(R.id.account_layout).performClick();
        AccountActivity account = TestPlatform.next(more, AccountActivity.class);
        assertEquals("alice", ((TextView) account.findViewById(R.id.account_text)).getText().toString());

        more.findViewById(R.id.TrafficStatisticsLayout).performClick();
        TestPlatform.next(more, FlowActivity.class);

        more.findViewById(R.id.Config_ImageManager_layout).performClick();
        // These two screens are checked by class name only, through the intent taken by started,
        // and are never built.
        assertEquals("com.velvimex.imageManager.ImagesManagerActivity",
                started(more).getComponent().getClassName());
        more.findViewById(R.id.scan_layout).performClick();
        assertEquals("com.velvimex.scan.CaptureActivity", started(more).getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsItsTextDownloadsAndEndsOnTheInstallStep() throws Exception {
        logIn("alice", "Alice#2024");
        Activity more = openMoreTab();
        more.findViewById(R.id.update_layout).performClick();
        // Waits until a dialog of this activity holding update_now is showing, which means the
        // version check found a newer version.
        Dialog update = dialogWith(more, R.id.update_now);
        assertEquals(NOTES, text(update, R.id.update_messageTextView));

        update.findViewById(R.id.update_now).performClick();
        final Dialog download = dialogWith(more, R.id.downlaod_slider);
        final List<String> seen = new ArrayList<String>();
        final Intent[] install = new Intent[1];
        // Polls until an install intent appears. A progress text is added only when it differs
        // from the last one recorded, so seen holds each step once.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String progress = text(download, R.id.download_titleTextView);
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(progress)) {
                    seen.add(progress);
                }
                install[0] = shadowOf(more).getNextStartedActivity();
                return install[0] != null;
            }
        });
        // More than two distinct texts means the progress showed at least three states before the
        // install step.
        assertTrue("progress moved: " + seen, seen.size() > 2);
        assertFalse(download.isShowing());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points at the saved file, and the next line checks that the file
        // exists in external storage.
        assertTrue(install[0].getData().toString().endsWith("velvimex-1.1.apk"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "velvimex-1.1.apk").isFile());
    }

    @Test
    public void onMobileDataTheUpdateAsksFirst() throws Exception {
        logIn("alice", "Alice#2024");
        Activity more = openMoreTab();
        // Switched after the tab is open, so the login and the tab itself ran on Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
        more.findViewById(R.id.update_layout).performClick();
        Dialog update = dialogWith(more, R.id.update_now);
        update.findViewById(R.id.update_now).performClick();
        // The question reuses the update_now id. Because dialogWith scans newest first, it returns
        // the question and not the first dialog.
        Dialog ask = dialogWith(more, R.id.update_now);
        assertEquals(more.getString(R.string.not_wifi), text(ask, R.id.update_messageTextView));
        ask.findViewById(R.id.cancle_update).performClick();
        assertFalse(ask.isShowing());
        // After a cancel the update button stays visible, whereas sameVersionSaysUpToDate expects
        // it not to be.
        assertEquals(View.VISIBLE, more.findViewById(R.id.update_btn).getVisibility());
    }

    @Test
    public void sameVersionSaysUpToDate() throws Exception {
        // Replaces more.json from setUp before the login, so the check finds the version already
        // installed.
        TestPlatform.use("more-same-version.json");
        logIn("alice", "Alice#2024");
        Activity more = openMoreTab();
        more.findViewById(R.id.update_layout).performClick();
        TestPlatform.waitFor(toastIs(more.getString(R.string.about_is_new_version)));
        assertNotEquals(View.VISIBLE, more.findViewById(R.id.update_btn).getVisibility());
    }

    @Test
    public void failedCheckSaysSo() throws Exception {
        TestPlatform.use("more-same-version.json");
        logIn("alice", "Alice#2024");
        Activity more = openMoreTab();

        // no network at all
        network(-1);
        more.findViewById(R.id.update_layout).performClick();
        // With no active network, the check fails and says so.
        TestPlatform.waitFor(toastIs(more.getString(R.string.about_check_fail)));

        // the platform no longer answers at the address the user set
        network(ConnectivityManager.TYPE_WIFI);
        // Back on Wi-Fi, but this data no longer answers at ADDRESS, so the check fails a second
        // way.
        TestPlatform.use("more-moved.json");
        // Both failures show the same text. Without the reset, the wait would pass at once on the
        // toast left from the first check.
        ShadowToast.reset();
        more.findViewById(R.id.update_layout).performClick();
        TestPlatform.waitFor(toastIs(more.getString(R.string.about_check_fail)));
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartAsksForLogin() throws Exception {
        logIn("alice", "Alice#2024");
        // The session is captured before logout so its play token can be looked up afterwards.
        final String session = user().getSessionId();
        assertNotNull(VMSNetSDK.getInstance().getPlayToken(session));
        Activity more = openMoreTab();

        more.findViewById(R.id.logOut).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(more.getString(R.string.config_cancel_dialog_message),
                shadowOf(confirm).getMessage().toString());
        // The negative button cancels. The screen stays open and the user stays logged in.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted click so any effect of the cancel has happened before the assertions.
        idle();
        assertFalse(more.isFinishing());
        assertTrue(user().isLogined());

        more.findViewById(R.id.logOut).performClick();
        // This time the positive button confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent login = started(more);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(more.isFinishing());
        assertFalse(user().isLogined());
        assertFalse(user().getRememberAutoLogin());
        // The token is waited on rather than asserted, since the test allows the session end to
        // reach the platform after the click returns.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VMSNetSDK.getInstance().getPlayToken(session) == null;
            }
        });

        // A fresh app start with auto login cleared: the start screen must lead to LoginActivity.
        LoadingActivity next = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TestPlatform.next(next, LoginActivity.class);
    }
}
