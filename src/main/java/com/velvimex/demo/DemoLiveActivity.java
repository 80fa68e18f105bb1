/*
 * Plays live video of one demo camera on a SurfaceView and updates the screen as playback events
 * arrive. The camera comes in the "demo_camera" intent extra; once the surface is created
 * startLive runs a DemoLiveTask with code 1, refresh runs one with code 2, and onDestroy runs one
 * with code 3. Events reported through onLiveCallback are posted as Messages to a
 * DemoLiveMsgHandler, while the public handle, holder and getter methods expose this screen's
 * views and state to other classes. Orientation changes are handled in place by toggling
 * full-screen flags and resizing the surface.
 */
package com.velvimex.demo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.util.CLog;
import com.velvimex.demo.control.DemoCameraCtrl.DemoCamera;
import com.velvimex.demo.control.DemoLiveCtr;
import com.velvimex.demo.control.DemoLiveCtr.DemoLiveCallback;
import com.velvimex.demo.module.DemoLiveMsgHandler;
import com.velvimex.demo.module.DemoLiveTask;

/**
 * 直播演示界面
 */
public class DemoLiveActivity extends BaseActivity implements DemoLiveCallback {

    private static final String TAG = "DemoLiveActivity";

    private RelativeLayout mTitleRyt; // 标题栏
    private SurfaceView videoSv;
    private TextView videoNameTv; // 视频名
    private ProgressBar waitPb;
    private ImageButton refreshBtn; // 刷新按钮
    private ImageButton backBtn; // 返回按钮

    /**
     * Created in init; while it is null onLiveCallback drops events.
     */
    private DemoLiveMsgHandler msgHandler; // 消息处理器
    private DemoLiveCtr demoLiveCtr;
    /**
     * Null when the intent or its extra is missing; handleDisplaySuccess then leaves the title
     * text unchanged.
     */
    private DemoCamera demoCamera; // 点击ListView Item时传过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d(TAG, "onCreate()");
        setContentView(R.layout.activity_live_demo);
        init();
        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CLog.d(TAG, "onDestroy()");
        // The final task is started after super.onDestroy() and receives this activity.
        new DemoLiveTask(this).execute(3);
    }

    private void init() {
        // init runs before findViews, so the handler, controller and camera exist before the
        // surface callback can start live.
        msgHandler = new DemoLiveMsgHandler(this);
        demoLiveCtr = new DemoLiveCtr(this);
        demoCamera = getIntentData();
    }

    private DemoCamera getIntentData() {
        DemoCamera demoCamera = null;
        Intent intent = getIntent();
        if (intent == null) {
            CLog.e(TAG, "getIntentData, intent == null");
            return demoCamera;
        }
        // Reads the key DemoCameraActivity writes; a missing extra yields null.
        demoCamera = (DemoCamera) intent.getSerializableExtra("demo_camera");
        return demoCamera;
    }

    /**
     * @Description: 查找并初始化控件
     */
    private void findViews() {
        mTitleRyt = (RelativeLayout) findViewById(R.id.title_lyt);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DemoLiveActivity.this.finish();
            }
        });
        videoSv = (SurfaceView) findViewById(R.id.video_sv);
        // Sizes the surface for the current orientation before its callback is registered.
        measureSize(videoSv);
        videoSv.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                CLog.d(TAG, "surfaceDestroyed");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                CLog.d(TAG, "surfaceCreated");
                startLive(); // 启动直播
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                CLog.d(TAG, "surfaceChanged");
            }
        });

        videoNameTv = (TextView) findViewById(R.id.video_name_tv);
        waitPb = (ProgressBar) findViewById(R.id.wait_pb);
        refreshBtn = (ImageButton) findViewById(R.id.refresh_ibtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(); // 刷新直播
            }
        });
    }

    /**
     * @Description: 开始直播
     */
    private void startLive() {
        videoNameTv.setText(R.string.live_starting);
        // Code 1 is used here; refresh uses 2 and onDestroy uses 3.
        new DemoLiveTask(this).execute(1);
    }

    /**
     * @Description: 刷新直播
     */
    private void refresh() {
        // The spinner shows and the refresh button hides while code 2 runs; handleDisplaySuccess
        // hides the spinner and handleOPenPlayFail shows the button again.
        waitPb.setVisibility(View.VISIBLE);
        refreshBtn.setVisibility(View.GONE);
        videoNameTv.setText(R.string.live_refrsh);
        new DemoLiveTask(this).execute(2);
    }

    @SuppressWarnings("deprecation")
    private void measureSize(SurfaceView sv) {
        if (null == sv) {
            return;
        }
        if (isLandscape()) {
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            CLog.d(TAG, "width:" + width);
            CLog.d(TAG, "height:" + height);
            RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
            videoViewLayoutParams.width = width;
            videoViewLayoutParams.height = height;
            sv.setLayoutParams(videoViewLayoutParams);
        } else {
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = width * 3 / 4;
            CLog.d(TAG, "width:" + width);
            CLog.d(TAG, "height:" + height);
            RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
            videoViewLayoutParams.width = width;
            videoViewLayoutParams.height = height;
            sv.setLayoutParams(videoViewLayoutParams);
        }
    }

    @Override
    public void onLiveCallback(int code, int errorCode) {
        if (null != msgHandler) {
            Message msg = Message.obtain();
            msg.what = code;
            msg.arg1 = errorCode;
            msgHandler.sendMessage(msg);
        }
    }

    public SurfaceHolder getHolder() {
        // Null until findViews has bound videoSv.
        return videoSv == null ? null : videoSv.getHolder();
    }

    public void handleConnectionException() {
        // A connection error takes the same path as tapping the refresh button.
        refresh(); // 刷新
    }

    public void handleDisplaySuccess() {
        if (demoCamera != null) {
            videoNameTv.setText(demoCamera.getName());
        }

        waitPb.setVisibility(View.GONE);
    }

    public void handleOPenPlayFail() {
        waitPb.setVisibility(View.GONE);
        refreshBtn.setVisibility(View.VISIBLE);
        videoNameTv.setText(R.string.live_start_fail);
    }

    public DemoLiveCtr getDemoLiveCtr() {
        return demoLiveCtr;
    }
    
    public DemoCamera getDemoCamera() {
        return demoCamera;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CLog.d(TAG, "onConfigurationChanged()");
        if (isLandscape()) {
            showLandscapeUI();
        } else {
            showPortraitUI();
        }
    }

    private void showPortraitUI() {
        // Portrait forces non-full-screen and shows the title bar and name; landscape does the
        // reverse so video fills the screen, and both then resize the surface.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mTitleRyt.setVisibility(View.VISIBLE);
        videoNameTv.setVisibility(View.VISIBLE);
        measureSize(videoSv);// 设置预览的大小
    }

    private void showLandscapeUI() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        mTitleRyt.setVisibility(View.GONE);
        videoNameTv.setVisibility(View.GONE);
        measureSize(videoSv);// 设置预览的大小
    }

    private boolean isLandscape() {
        final int orientation = getResources().getConfiguration().orientation;
        return (Configuration.ORIENTATION_LANDSCAPE == orientation) ? true : false;
    }

}
