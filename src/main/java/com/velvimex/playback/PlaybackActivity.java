/*
 * Finds and plays one camera's recordings for a day on a storage medium, with pause, capture,
 * recording and sound while it plays. A query thread asks the SDK for the day's segments and posts
 * the result to mHandler on the main thread. A success carrying the current mQueryId starts
 * PlaybackControl on the surface, and PlaybackControl's callback posts play success or failure
 * back through the same handler. After success the handler polls the byte count and recording time
 * once a second. The button handlers call updateControls, which redraws the buttons and the cover
 * from PlaybackControl's state.
 */
package com.velvimex.playback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.RecordInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.FilePathUtil;
import com.velvimex.base.util.SDCardUtil;
import com.velvimex.playback.control.PlaybackControl;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.smartGuide.SmartGuidePlaybackActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Plays a camera's recordings of one day from one storage medium. The date and medium come from
 * PlaybackSetActivity (opened at the start and by the calendar button); from an alarm
 * ("key_alarm") it plays the alarm's day from shortly before the alarm time.
 */
public class PlaybackActivity extends BaseActivity implements View.OnClickListener,
        PlaybackControl.PlaybackCallback {

    private static final String TAG = "PlaybackActivity";

    /**
     * Intent extras: the camera to play, whether the screen was opened from an alarm, and the
     * alarm time in milliseconds.
     */
    private static final String KEY_CAMERA = "camera_data_info";
    private static final String KEY_ALARM = "key_alarm";
    private static final String KEY_ALARM_TIME = "AlarmMagCreatTime";

    /**
     * Lets onActivityResult pick out the reply of PlaybackSetActivity.
     */
    private static final int REQUEST_PLAYBACK_SET = 1;

    /** An alarm plays from this long before the alarm time. */
    private static final long ALARM_LEAD_TIME = 30 * 1000L;
    /** Captures and recordings need this much free space (as live view). */
    private static final long MIN_FREE_SPACE = 256L * 1024 * 1024;
    /** How long a capture's picture stays on the view. */
    private static final long CAPTURE_SHOW_TIME = 2000L;

    /** Platform error: the camera does not record on the medium. */
    private static final int ERROR_NO_RECORD_PLAN = 180;

    /**
     * Query results are posted by the query thread and play results by PlaybackControl's callback.
     * The flow and capture messages are posted by this screen to itself with delays.
     */
    private static final int MSG_QUERY_SUCCESS = 1;
    private static final int MSG_NO_RECORD = 2;
    private static final int MSG_NOT_ALLOT_RECORD = 3;
    private static final int MSG_QUERY_FAILED = 4;
    private static final int MSG_PLAY_SUCCESS = 5;
    private static final int MSG_PLAY_FAILED = 6;
    private static final int MSG_UPDATE_FLOW = 7;
    private static final int MSG_HIDE_CAPTURE = 8;

    /**
     * Its recordPos lists the medium codes the camera records on, and the first one is the
     * default.
     */
    private CameraListItemData mCameraInfo;
    /**
     * Set from the intent and cleared once the user picks a day, so later queries use the whole
     * day.
     */
    private boolean mIsAlarm;
    /**
     * Zero when the extra is absent, and then the alarm's start offset is not applied.
     */
    private long mAlarmTime;

    /** Medium (record position code) and day being played. */
    private int mPlaybackMedium = -1;
    /**
     * Only its date is used for a query; queryAndPlay drops the time of day.
     */
    private Calendar mPlaybackTime;

    private SurfaceView mSurfaceView;
    private ImageButton mPlayBtn;
    private ImageButton mCaptureBtn;
    private ImageButton mRecordBtn;
    private ImageButton mAudioBtn;
    private RelativeLayout mCoverLayout;
    private ImageView mCaptureImg;
    private LinearLayout mRecordStateBar;
    private TextView mRecordTimeTxt;
    private TextView mFlowTxt;
    private TextView mFlowSpeedTxt;

    private PlaybackControl mPlaybackControl;
    /**
     * Byte count at the previous tick, used to work out the rate of the last second.
     */
    private long mLastFlowBytes;
    /** Counts record queries; only the latest one's result is played. */
    private int mQueryId;

    /**
     * Bound to the main looper so that results from the query thread and the stream thread touch
     * views only on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handlePlaybackMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.playback);

        Intent intent = getIntent();
        Serializable camera = intent.getSerializableExtra(KEY_CAMERA);
        // A missing or wrong extra fails instanceof and ends the screen before anything else is
        // set up.
        if (!(camera instanceof CameraListItemData)) {
            CLog.e(TAG, "onCreate: no camera");
            finish();
            return;
        }
        mCameraInfo = (CameraListItemData) camera;
        mIsAlarm = intent.getBooleanExtra(KEY_ALARM, false);
        mAlarmTime = intent.getLongExtra(KEY_ALARM_TIME, 0);
        // Without record positions the medium stays -1, and queryAndPlay only shows the "not
        // allotted" message.
        if (mCameraInfo.recordPos != null && !mCameraInfo.recordPos.isEmpty()) {
            mPlaybackMedium = mCameraInfo.recordPos.get(0);
        }
        mPlaybackTime = Calendar.getInstance();
        // An alarm without a time falls back to today.
        if (mIsAlarm && mAlarmTime > 0) {
            mPlaybackTime.setTimeInMillis(mAlarmTime);
        }

        setupView();
        mPlaybackControl = new PlaybackControl(this);

        // An alarm plays at once; otherwise the user chooses a day and medium first.
        if (mIsAlarm) {
            queryAndPlay();
        } else {
            openPlaybackSet();
        }
        // The guide screen opens on top of this one until the guide has been shown.
        if (!new SmartGuideControl(this).isPlayBackGuided()) {
            startActivity(new Intent(this, SmartGuidePlaybackActivity.class));
        }
    }

    private void setupView() {
        findViewById(R.id.CalendarBtn).setOnClickListener(this);
        // The picture is drawn on a surface at the bottom of the view frame, under the cover.
        FrameLayout frame = (FrameLayout) findViewById(R.id.playback_view_item_frame);
        mSurfaceView = new SurfaceView(this);
        // Index 0 puts the surface under the frame's other children, such as the cover and the
        // capture image.
        frame.addView(mSurfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mPlayBtn = (ImageButton) findViewById(R.id.FullscreenPlayBtn);
        mCaptureBtn = (ImageButton) findViewById(R.id.FullscreenCaptureBtn);
        mRecordBtn = (ImageButton) findViewById(R.id.FullscreenRecordBtn);
        mAudioBtn = (ImageButton) findViewById(R.id.FullscreenAudioBtn);
        mPlayBtn.setOnClickListener(this);
        mCaptureBtn.setOnClickListener(this);
        mRecordBtn.setOnClickListener(this);
        mAudioBtn.setOnClickListener(this);
        mCoverLayout = (RelativeLayout) findViewById(R.id.playback_cove_layout);
        mCaptureImg = (ImageView) findViewById(R.id.view_live_preview_img_water);
        mRecordStateBar = (LinearLayout) findViewById(R.id.record_state_bar);
        mRecordTimeTxt = (TextView) findViewById(R.id.recordTimeTxt);
        mFlowTxt = (TextView) findViewById(R.id.playbackFlowTxt);
        mFlowSpeedTxt = (TextView) findViewById(R.id.playbackFlowSpeedTxt);
        // The control does not exist yet, so updateControls takes its null branch and draws the
        // stopped state.
        updateControls();
    }

    /** Opens the date and medium choice with the current ones. */
    private void openPlaybackSet() {
        Intent intent = new Intent(this, PlaybackSetActivity.class);
        intent.putExtra("PlaybackMedium", mPlaybackMedium);
        // A copy of recordPos, so the extra is an empty list rather than null when the camera has
        // none.
        ArrayList<Integer> mediums = new ArrayList<Integer>();
        if (mCameraInfo.recordPos != null) {
            mediums.addAll(mCameraInfo.recordPos);
        }
        intent.putIntegerArrayListExtra("PlaybackMediums", mediums);
        intent.putExtra("playback_show_medium", true);
        intent.putExtra("cascadeflag", mCameraInfo.cascadeFlag);
        intent.putExtra("playback_time", (Calendar) mPlaybackTime.clone());
        startActivityForResult(intent, REQUEST_PLAYBACK_SET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled choice, or any other request, leaves the current playback running.
        if (requestCode != REQUEST_PLAYBACK_SET || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A missing extra keeps the current medium.
        mPlaybackMedium = data.getIntExtra("PlaybackMedium", mPlaybackMedium);
        Serializable time = data.getSerializableExtra("playback_time");
        if (time instanceof Calendar) {
            mPlaybackTime = (Calendar) time;
        }
        // A chosen day plays from its start, not from the alarm.
        mIsAlarm = false;
        queryAndPlay();
    }

    /** @return Year-month-day of the day being played */
    public Calendar getPlaybackTime() {
        return mPlaybackTime;
    }

    /** Asks the platform for the day's recordings on the medium, then plays them. */
    private void queryAndPlay() {
        // The running playback is stopped first. Raising mQueryId makes any reply still on its way
        // from an earlier query be ignored.
        mPlaybackControl.stopPlayback();
        updateControls();
        mQueryId++;
        // The check comes after the id bump, so an older query can no longer start playing either.
        if (mPlaybackMedium < 0) {
            showToast(getString(R.string.playback_not_allot_record));
            return;
        }
        // The window runs from midnight of the chosen day to the next midnight.
        final Calendar start = (Calendar) mPlaybackTime.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        final Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        if (mIsAlarm && mAlarmTime > 0) {
            // For example, an alarm at 10:00:00 plays from 09:59:30, while an alarm at 00:00:10
            // plays from midnight because the start never goes before the day.
            start.setTimeInMillis(Math.max(start.getTimeInMillis(), mAlarmTime - ALARM_LEAD_TIME));
        }
        GlobalApplication application = (GlobalApplication) getApplication();
        UserInformation user = application.getUserInformation();
        // Without a user, empty strings are passed to the SDK.
        final String address = user == null ? "" : user.getServerAddress();
        final String session = user == null ? "" : user.getSessionId();
        final String cameraId = mCameraInfo.id;
        // Copied into finals so the thread uses the values as they were when the query started.
        final int medium = mPlaybackMedium;
        final int queryId = mQueryId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                VMSNetSDK sdk = VMSNetSDK.getInstance();
                RecordInfo recordInfo = new RecordInfo();
                boolean ok = sdk.queryCameraRecord(address, session, cameraId, medium, start, end, recordInfo);
                if (!ok) {
                    int code = sdk.getLastErrorCode();
                    // This code gets its own message rather than the generic failure with a code.
                    if (code == ERROR_NO_RECORD_PLAN) {
                        mHandler.sendEmptyMessage(MSG_NOT_ALLOT_RECORD);
                    } else {
                        mHandler.obtainMessage(MSG_QUERY_FAILED, code, 0).sendToTarget();
                    }
                } else if (recordInfo.getSegmentList().isEmpty()) {
                    mHandler.sendEmptyMessage(MSG_NO_RECORD);
                } else {
                    // arg1 carries the query's id, and obj carries the play URL of the segments.
                    mHandler.obtainMessage(MSG_QUERY_SUCCESS, queryId, 0, recordInfo.getSegmentListPlayUrl())
                            .sendToTarget();
                }
            }
        }, "PlaybackQuery").start();
    }

    private void handlePlaybackMessage(Message msg) {
        // Messages that arrive after the screen has begun to finish are dropped.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
        case MSG_QUERY_SUCCESS:
            // For example, picking day A and then quickly day B: A's reply carries id 1 while
            // mQueryId is 2, so it is skipped.
            if (msg.arg1 != mQueryId) {
                break;
            }
            if (!mPlaybackControl.startPlayback((String) msg.obj, mSurfaceView.getHolder())) {
                showToast(getString(R.string.playback_start_failed_errorcode, mPlaybackControl.getLastError()));
            }
            updateControls();
            break;
        case MSG_NO_RECORD:
            showToast(getString(R.string.playback_no_record_file));
            break;
        case MSG_NOT_ALLOT_RECORD:
            showToast(getString(R.string.playback_not_allot_record));
            break;
        case MSG_QUERY_FAILED:
            showToast(getString(R.string.playback_query_record_file_failed_errorcode, msg.arg1));
            break;
        case MSG_PLAY_SUCCESS:
            // Restarted from zero, so the first tick shows everything received so far as the rate.
            mLastFlowBytes = 0;
            updateControls();
            // Pending ticks are removed before one is sent, so only one once-a-second chain runs.
            mHandler.removeMessages(MSG_UPDATE_FLOW);
            mHandler.sendEmptyMessage(MSG_UPDATE_FLOW);
            break;
        case MSG_PLAY_FAILED:
            // Stops the control, so the buttons and cover return to the stopped state.
            mPlaybackControl.stopPlayback();
            updateControls();
            showToast(getString(R.string.playback_start_failed_errorcode, msg.arg1));
            break;
        case MSG_UPDATE_FLOW:
            updateFlow();
            break;
        case MSG_HIDE_CAPTURE:
            mCaptureImg.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /** Shows the bytes received and the rate of the last second, and the recording time; again each second. */
    private void updateFlow() {
        int state = mPlaybackControl.getState();
        // When playback is neither playing nor paused, no next tick is posted, so the chain ends
        // until the next play success.
        if (state != PlaybackControl.STATE_PLAYING && state != PlaybackControl.STATE_PAUSED) {
            return;
        }
        long bytes = mPlaybackControl.getStreamBytes();
        mFlowTxt.setText(formatBytes(bytes));
        // The rate is clamped to 0 if the counter reads below the previous value.
        mFlowSpeedTxt.setText(formatBytes(Math.max(0, bytes - mLastFlowBytes)) + "/s");
        mLastFlowBytes = bytes;
        if (mPlaybackControl.isRecording()) {
            // For example, 3725 seconds is shown as 01:02:05.
            long seconds = mPlaybackControl.getRecordDuration() / 1000;
            mRecordTimeTxt.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600,
                    (seconds / 60) % 60, seconds % 60));
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_FLOW, 1000);
    }

    private static String formatBytes(long bytes) {
        // For example, 1536 bytes gives "1.5 KB" and 1572864 bytes gives "1.5 MB".
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1f KB", bytes / 1024f);
    }

    /** Buttons and views follow the playback state. */
    private void updateControls() {
        // Before the control is created this counts as stopped.
        int state = mPlaybackControl == null ? PlaybackControl.STATE_STOPPED : mPlaybackControl.getState();
        // The picture is on screen while playing or paused, and only then are capture, recording
        // and sound enabled.
        boolean shown = state == PlaybackControl.STATE_PLAYING || state == PlaybackControl.STATE_PAUSED;
        mPlayBtn.setImageResource(state == PlaybackControl.STATE_PLAYING ? R.drawable.playback_pause_btn
                : R.drawable.playback_play_btn);
        mCaptureBtn.setEnabled(shown);
        mRecordBtn.setEnabled(shown);
        mAudioBtn.setEnabled(shown);
        boolean recording = mPlaybackControl != null && mPlaybackControl.isRecording();
        mRecordBtn.setImageResource(recording ? R.drawable.recording_btn_sel : R.drawable.recording_btn);
        mRecordStateBar.setVisibility(recording ? View.VISIBLE : View.GONE);
        boolean audio = mPlaybackControl != null && mPlaybackControl.isAudioOn();
        mAudioBtn.setImageResource(audio ? R.drawable.playback_soundon_btn : R.drawable.playback_soundoff_btn);
        // The cover hides the surface whenever nothing is shown.
        mCoverLayout.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.CalendarBtn:
            openPlaybackSet();
            break;
        case R.id.FullscreenPlayBtn:
            handlePlayBtn();
            break;
        case R.id.FullscreenCaptureBtn:
            handleCapture();
            break;
        case R.id.FullscreenRecordBtn:
            handleRecord();
            break;
        case R.id.FullscreenAudioBtn:
            handleAudio();
            break;
        default:
            break;
        }
    }

    private void handlePlayBtn() {
        // Playing pauses, paused resumes and stopped queries again; in any other state only the
        // buttons are redrawn.
        int state = mPlaybackControl.getState();
        if (state == PlaybackControl.STATE_PLAYING) {
            if (!mPlaybackControl.pause()) {
                showToast(getString(R.string.playback_pause_failed_errorcode, mPlaybackControl.getLastError()));
            }
        } else if (state == PlaybackControl.STATE_PAUSED) {
            if (!mPlaybackControl.resume()) {
                showToast(getString(R.string.playback_resume_failed_errorcode, mPlaybackControl.getLastError()));
            }
        } else if (state == PlaybackControl.STATE_STOPPED) {
            queryAndPlay();
        }
        updateControls();
    }

    /** @return true when the card can take a capture or recording; else says why */
    private boolean checkSDCard() {
        if (!SDCardUtil.isSDCardUsable()) {
            showToast(getString(R.string.playback_SDCard_unusable));
            return false;
        }
        if (SDCardUtil.getSDCardRemainSize() < MIN_FREE_SPACE) {
            showToast(getString(R.string.playback_SDCard_no_enough_capacity));
            return false;
        }
        return true;
    }

    private void handleCapture() {
        if (!checkSDCard()) {
            return;
        }
        // capture returns the saved file, or null on failure.
        File picture = mPlaybackControl.capture(FilePathUtil.getPictureDirPath(), mCameraInfo.name);
        if (picture == null) {
            showToast(getString(R.string.playback_capture_failed));
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
        if (bitmap != null) {
            mCaptureImg.setImageBitmap(bitmap);
        }
        // The picture shows for CAPTURE_SHOW_TIME. Removing a pending hide first gives a new
        // capture the full time.
        mCaptureImg.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_CAPTURE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CAPTURE, CAPTURE_SHOW_TIME);
    }

    private void handleRecord() {
        // Stopping a recording needs no card check.
        if (mPlaybackControl.isRecording()) {
            mPlaybackControl.stopRecord();
        } else if (checkSDCard()) {
            if (!mPlaybackControl.startRecord(FilePathUtil.getVideoDirPath(), mCameraInfo.name)) {
                showToast(getString(R.string.playback_record_failed_errorcode, mPlaybackControl.getLastError()));
            } else {
                // Resets the timer text; updateFlow advances it each second while recording.
                mRecordTimeTxt.setText(String.format(Locale.US, "%02d:%02d:%02d", 0, 0, 0));
            }
        }
        updateControls();
    }

    private void handleAudio() {
        // Toggles the sound; the buttons are redrawn from the control's state even if the toggle
        // fails.
        boolean on = !mPlaybackControl.isAudioOn();
        if (!mPlaybackControl.setAudio(on)) {
            showToast(getString(R.string.playback_audio_failed_errorcode, mPlaybackControl.getLastError()));
        }
        updateControls();
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    // playback control (stream thread)

    @Override
    public void onPlaybackMessage(int message, int errorCode) {
        // Runs on the stream thread, so it only forwards to the handler. Any message other than
        // success is treated as a failure and carries its code in arg1.
        if (message == PlaybackControl.MSG_PLAY_SUCCESS) {
            mHandler.sendEmptyMessage(MSG_PLAY_SUCCESS);
        } else {
            mHandler.obtainMessage(MSG_PLAY_FAILED, errorCode, 0).sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing all pending messages first stops the flow polling and the capture hide before
        // playback is stopped.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlaybackControl != null) {
            mPlaybackControl.stopPlayback();
        }
        super.onDestroy();
    }
}
