/*
 * Tests the settings screen opened from the More tab after a login through the screens. It covers
 * choosing the bit stream, switching message push on and off, and changing the line. Settings
 * activities are built directly with Robolectric rather than reached through the tab. What a
 * screen saved is read back from GlobalApplication's user and line objects and by building the
 * screen again. With more.json, the new platform has one line and push depends on the user. With
 * more-old.json there are two lines to choose from.
 */
package com.velvimex.more;

import static com.velvimex.more.MoreTestSupport.idle;
import static com.velvimex.more.MoreTestSupport.logIn;
import static com.velvimex.more.MoreTestSupport.logInOn;
import static com.velvimex.more.MoreTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LineInformation;
import com.velvimex.login.LoginActivity;
import com.velvimex.setting.SettingActivity;
import com.velvimex.setting.line.LineSelectActivity;
import com.velvimex.setting.stream.BitstreamSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings from the More tab: line, bit stream and message push. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so assertions compare
     * drawable ids rather than drawable objects.
     */
    private static int image(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The same check for a view's background, which the bit stream screen uses as its radio mark.
     */
    private static int background(android.app.Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bitStreamChoiceAndPushSwitchAreKept() throws Exception {
        TestPlatform.use("more.json");
        logIn("alice", "Alice#2024");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        // one line on a new platform: nothing to choose
        assertEquals(View.GONE, setting.findViewById(R.id.LineRelativeLayout).getVisibility());
        // SD is the choice shown before any selection.
        assertEquals(setting.getString(R.string.config_bit_stream_sd), text(setting, R.id.bit_stream_text));

        setting.findViewById(R.id.bit_stream_layout).performClick();
        BitstreamSelectActivity stream = TestPlatform.next(setting, BitstreamSelectActivity.class);
        // The mark shows the current choice, SD, on entry.
        assertEquals(R.drawable.rabiobox_btn_sel, background(stream, R.id.bit_stream_sd_btn));
        stream.findViewById(R.id.bit_stream_hd_layout).performClick();
        assertEquals(R.drawable.rabiobox_btn_sel, background(stream, R.id.bit_stream_hd_btn));
        assertEquals(R.drawable.rabiobox_btn, background(stream, R.id.bit_stream_sd_btn));
        // Choosing HD moves the mark to HD, off SD, and stores stream type 3.
        assertEquals(3, user().getStreamType());
        stream.findViewById(R.id.bit_stream_flunt_btn).performClick();
        // The fluent button stores 1.
        assertEquals(1, user().getStreamType());
        stream.findViewById(R.id.bit_stream_select_back_btn).performClick();
        assertTrue(stream.isFinishing());
        // Pausing and resuming the settings screen refreshes its text from the stored choice.
        controller.pause().resume();
        assertEquals(setting.getString(R.string.config_bit_stream_fluent), text(setting, R.id.bit_stream_text));

        // the user may get pushes: the switch is shown, on by default
        assertEquals(View.VISIBLE, setting.findViewById(R.id.MessagePushLayout).getVisibility());
        assertEquals(R.drawable.switch_on, image(setting, R.id.push_btn));
        setting.findViewById(R.id.push_btn).performClick();
        assertEquals(R.drawable.switch_off, image(setting, R.id.push_btn));
        assertFalse(user().getIsMessagePush());

        // A second instance shows the saved push state and bit stream, so both outlived the first
        // screen.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.switch_off, image(again, R.id.push_btn));
        assertEquals(again.getString(R.string.config_bit_stream_fluent), text(again, R.id.bit_stream_text));
        again.findViewById(R.id.push_btn).performClick();
        assertTrue(user().getIsMessagePush());
        again.findViewById(R.id.setting_back_btn).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void pushRowHiddenForAUserWithoutPush() throws Exception {
        TestPlatform.use("more.json");
        logIn("dave", "Dave#2024");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // dave's push row is gone.
        assertEquals(View.GONE, setting.findViewById(R.id.MessagePushLayout).getVisibility());
    }

    @Test
    public void anotherLineLogsOutAndTheLoginKeepsIt() throws Exception {
        TestPlatform.use("more-old.json");
        logIn("bob", "Bob2024pw");
        LineInformation lines = GlobalApplication.getInstance().getLineInformation();
        assertEquals(1, lines.getLineId());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.LineRelativeLayout).getVisibility());
        assertEquals("Local network", text(setting, R.id.lineid_text));
        setting.findViewById(R.id.LineRelativeLayout).performClick();
        // The line row starts LineSelectActivity for a result with request code 1.
        assertEquals(1, shadowOf(setting).peekNextStartedActivityForResult().requestCode);
        LineSelectActivity select = TestPlatform.next(setting, LineSelectActivity.class);

        ListView list = (ListView) select.findViewById(R.id.line_select_listview);
        // The list has two lines, and the first shows the selected icon as the line in use.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Internet", ((TextView) second.findViewById(R.id.line_name_txt)).getText().toString());
        assertEquals(R.drawable.playback_search_box_sel,
                shadowOf(((ImageView) first.findViewById(R.id.select_icon)).getDrawable()).getCreatedFromResId());

        // the line in use: nothing happens
        list.performItemClick(first, 0, 0);
        // Choosing the line already in use shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // another line: asked first; cancel keeps everything
        list.performItemClick(second, 1, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.config_line_select_restart_message),
                shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, lines.getLineId());
        assertTrue(user().isLogined());

        list.performItemClick(second, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, lines.getLineId());
        assertFalse(user().isLogined());
        Intent login = shadowOf(select).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());

        // the settings screen closes with it, and the next login uses the kept line
        shadowOf(setting).receiveResult(new Intent(setting, LineSelectActivity.class), 1, null);
        assertTrue(setting.isFinishing());
        // The login screen is built from the very intent the line screen started.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        logInOn(again, "bob", "Bob2024pw");
        assertEquals(2, lines.getLineId());
        SettingActivity after = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Internet", text(after, R.id.lineid_text));
    }
}
