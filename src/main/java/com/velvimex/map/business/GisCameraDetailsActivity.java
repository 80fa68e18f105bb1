/*
 * onCreate reads the point id and type, shows the id as a placeholder name and hides the
 * favourite, live and track buttons; only a camera point then queries the platform.
 * CameraDetailControl answers on worker threads through detailCallback, which turns each answer
 * into a Message for DetailHandler on the main looper, and handle then updates the views. The
 * favourite toggle follows the same path with codes 100 to 103. The live and track buttons open
 * other screens, and onActivityResult hands a found track back to this screen's caller.
 */
package com.velvimex.map.business;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.live.LiveActivity;
import com.velvimex.resourcelist.control.CameraDetailControl;
import com.velvimex.resourcelist.control.intf.CameraDetailCallback;

/**
 * Details of a point of the map: for a camera its name, type, state and favourite button (from the
 * platform, as on the camera tab) and a live button; for a vehicle its id and a button to play
 * back its track. Started from the map (558) or its list (10000); a track found here goes back as
 * result 558 with the track extras, anything else ends with the neutral result 31.
 */
public class GisCameraDetailsActivity extends BaseActivity implements View.OnClickListener, CameraDetailCallback {

    /** Point types of the GIS server. */
    private static final int TYPE_CAMERA = 10000;
    /**
     * A phone point gets only its icon and type text, while a car point also gets the track
     * button. Any type value other than these and the camera type leaves the placeholder views as
     * they are.
     */
    private static final int TYPE_PHONE = 5;
    private static final int TYPE_CAR = 6;
    /**
     * Used both as the request code for the track screen and as the result code that screen must
     * return. This screen also returns it to its own caller.
     */
    private static final int REQUEST_TRACK = 558;
    private static final int RESULT_BACK = 31;

    /**
     * Stays empty when the intent has no CAMERA_ID, and is then shown and passed on as such.
     */
    private String mCameraId = "";
    private int mPointType = TYPE_CAMERA;
    /**
     * Mirrors the platform's collected flag and decides whether the favourite button removes or
     * adds.
     */
    private boolean mIsFavority = false;

    private TextView mNameText;
    private TextView mTypeText;
    private TextView mOnlineText;
    private ImageView mIcon;
    private ImageButton mFavorityBtn;
    private Button mLiveBtn;
    private Button mTrackBtn;
    private Dialog mLoadingDialog;
    private CameraDetailControl mControl;
    /**
     * Holds the activity only weakly and runs on the main looper.
     */
    private final Handler mHandler = new DetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gis_camera_details_layout);

        Intent intent = getIntent();
        if (intent.getStringExtra("CAMERA_ID") != null) {
            mCameraId = intent.getStringExtra("CAMERA_ID");
        }
        // A missing or non-Integer extra keeps the camera default.
        Object type = intent.getSerializableExtra("gis_point_type");
        if (type instanceof Integer) {
            mPointType = (Integer) type;
        }

        findViewById(R.id.cameraDetailbackBtn).setOnClickListener(this);
        mIcon = (ImageView) findViewById(R.id.detail_camera_icon);
        mNameText = (TextView) findViewById(R.id.detail_camera_name);
        mTypeText = (TextView) findViewById(R.id.camera_type);
        mOnlineText = (TextView) findViewById(R.id.camera_is_online);
        mFavorityBtn = (ImageButton) findViewById(R.id.Gis_Detail_Favority_Btn);
        mFavorityBtn.setOnClickListener(this);
        mLiveBtn = (Button) findViewById(R.id.gis_detail_live_btn);
        mLiveBtn.setOnClickListener(this);
        mTrackBtn = (Button) findViewById(R.id.gis_detail_playback_btn);
        mTrackBtn.setOnClickListener(this);

        mNameText.setText(mCameraId);
        // INVISIBLE keeps the favourite button's space, while GONE collapses the other two.
        // showCamera, or the car branch below, shows them again.
        mFavorityBtn.setVisibility(View.INVISIBLE);
        mLiveBtn.setVisibility(View.GONE);
        mTrackBtn.setVisibility(View.GONE);

        if (mPointType == TYPE_CAMERA) {
            mIcon.setImageResource(R.drawable.gis_list_icon_box);
            loadCamera();
        } else if (mPointType == TYPE_CAR) {
            mIcon.setImageResource(R.drawable.gis_list_icon_car);
            mTypeText.setText(R.string.gis_detail_type_car);
            mTrackBtn.setVisibility(View.VISIBLE);
        } else if (mPointType == TYPE_PHONE) {
            mIcon.setImageResource(R.drawable.gis_list_icon_phone);
            mTypeText.setText(R.string.gis_detail_type_phone);
        }
    }

    /** Asks the platform for the camera on a worker thread; the answer comes to detailCallback. */
    private void loadCamera() {
        // Covers the screen until dismissLoading runs on success or failure. If no answer arrives,
        // the dialog stays.
        mLoadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mLoadingDialog.setContentView(R.layout.dialog_loading);
        mLoadingDialog.show();
        // mControl exists only for camera points. For any other type, onClick's null check makes
        // the favourite button do nothing.
        mControl = new CameraDetailControl(this);
        mControl.setCallback(this);
        // The platform call runs off the main thread, and its result returns only through
        // detailCallback.
        new Thread() {
            @Override
            public void run() {
                mControl.getCameraInfo(mCameraId);
            }
        }.start();
    }

    /** Called on worker threads by CameraDetailControl; handled on the main thread. */
    @Override
    public void detailCallback(int requestType, Object msg) {
        // requestType becomes msg.what and the payload becomes msg.obj, so handle sees the
        // control's codes unchanged.
        mHandler.sendMessage(mHandler.obtainMessage(requestType, msg));
    }

    private void handle(Message msg) {
        switch (msg.what) {
        // showCamera ignores a null payload, and in that case the placeholder views and hidden
        // buttons remain.
        case CameraDetailControl.GET_CAMERA_DETAILS_SUCCESS:
            dismissLoading();
            showCamera((CameraInfoEx) msg.obj);
            break;
        case CameraDetailControl.GET_CAMERA_DETAILS_FAIL:
            dismissLoading();
            // The error code is appended to the message, so code 5 shows the failure text followed
            // by "(N5)".
            showToast(R.string.camera_get_detail_fail, "(N" + msg.obj + ")");
            break;
        // Only the success codes 100 and 102 change mIsFavority and the icon. The failure codes
        // 101 and 103 only show a toast, so the state stays as it was before the click.
        case 100: // favourite removed
            mIsFavority = false;
            mFavorityBtn.setImageResource(R.drawable.video_details_favorite_btn);
            showToast(R.string.cancel_favority_success, "");
            break;
        case 101:
            showToast(R.string.cancel_favority_faile, "(N" + msg.obj + ")");
            break;
        case 102: // favourite added
            mIsFavority = true;
            mFavorityBtn.setImageResource(R.drawable.video_details_favorite_btn_sel);
            showToast(R.string.favority_success, "");
            break;
        case 103:
            showToast(R.string.favority_faile, "(N" + msg.obj + ")");
            break;
        default:
            break;
        }
    }

    private void showCamera(CameraInfoEx info) {
        if (info == null) {
            return;
        }
        mNameText.setText(info.getName());
        // 1 sets the half-ball icon and 2 and 4 the ball icon. 3 only names its type, which keeps
        // the box icon set in onCreate. Any other value is named as a box.
        switch (info.getType()) {
        case 1:
            mIcon.setImageResource(R.drawable.gis_list_icon_harfball);
            mTypeText.setText(R.string.camera_detail_type_half_ball);
            break;
        case 2:
            mIcon.setImageResource(R.drawable.gis_list_icon_ball);
            mTypeText.setText(R.string.camera_detail_type_ball);
            break;
        case 3:
            mTypeText.setText(R.string.camera_detail_type_yun);
            break;
        case 4:
            mIcon.setImageResource(R.drawable.gis_list_icon_ball);
            mTypeText.setText(R.string.camera_detail_type_ysy);
            break;
        default:
            mTypeText.setText(R.string.camera_detail_type_box);
            break;
        }
        mOnlineText.setText(info.isOnline() ? R.string.camera_detail_online_state
                : R.string.camera_detail_not_online_state);
        // Only a flag of exactly 1 counts as a favourite.
        mIsFavority = info.getCollectedFlag() == 1;
        mFavorityBtn.setImageResource(mIsFavority ? R.drawable.video_details_favorite_btn_sel
                : R.drawable.video_details_favorite_btn);
        // The favourite and live buttons appear only after a successful load.
        mFavorityBtn.setVisibility(View.VISIBLE);
        mLiveBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cameraDetailbackBtn:
            setResult(RESULT_BACK);
            finish();
            break;
        case R.id.Gis_Detail_Favority_Btn:
            if (mControl != null) {
                // Captured on the main thread at click time. The worker then acts on the state
                // shown when the user clicked, and handle updates that state only when 100 or 102
                // arrives.
                final boolean remove = mIsFavority;
                new Thread() {
                    @Override
                    public void run() {
                        if (remove) {
                            mControl.discollectCamera();
                        } else {
                            mControl.collectCamera();
                        }
                    }
                }.start();
            }
            break;
        case R.id.gis_detail_live_btn:
            // The live screen gets the point id and a source marker that tells it this screen
            // opened it.
            Intent live = new Intent(this, LiveActivity.class);
            live.putExtra("SOURCE", "gis_detail");
            live.putExtra("CAMERA_ID", mCameraId);
            live.putExtra("is_gis_detail", true);
            startActivity(live);
            break;
        case R.id.gis_detail_playback_btn:
            Intent track = new Intent(this, GisTrackActivity.class);
            track.putExtra("gis_car_num", mCameraId);
            // The answer comes back through onActivityResult with request code 558.
            startActivityForResult(track, REQUEST_TRACK);
            break;
        default:
            break;
        }
    }

    /** A track found on the track screen goes on to the map; the map draws it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs request and result codes both 558 and a track extra. A cancel or an empty result
        // from the track screen leaves this screen open.
        if (requestCode == REQUEST_TRACK && resultCode == REQUEST_TRACK && data != null
                && data.getSerializableExtra("gis_track_result") != null) {
            // Forwards the whole data intent, so the caller receives the track extras unchanged.
            setResult(REQUEST_TRACK, data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends with RESULT_BACK, like the back button, instead of the default cancel
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_BACK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissLoading() {
        // Clearing the field makes a second call harmless.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void showToast(int id, String extra) {
        // The extra is either empty or the "(N<code>)" suffix from handle.
        Toast toast = Toast.makeText(this, getString(id) + extra, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static class DetailHandler extends Handler {
        private final java.lang.ref.WeakReference<GisCameraDetailsActivity> mActivity;

        DetailHandler(GisCameraDetailsActivity activity) {
            // Binding to the main looper makes handle run on the UI thread, whichever thread sent
            // the message.
            super(Looper.getMainLooper());
            mActivity = new java.lang.ref.WeakReference<GisCameraDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GisCameraDetailsActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected or is finishing are
            // dropped, so no late answer touches its views.
            if (activity != null && !activity.isFinishing()) {
                activity.handle(msg);
            }
        }
    }
}
