/*
 * Lists demo cameras and opens a live-view screen for the one tapped. onCreate builds the adapter,
 * binds views and starts LoadDataTask, which logs into the demo platform and fetches the camera
 * list off the main thread while a loading indicator shows. On success the list appears; on
 * failure a reload text appears whose click runs a new task. The adapter reports taps through
 * onClickListener, which passes the chosen camera as a Serializable extra to DemoLiveActivity.
 */
package com.velvimex.demo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.util.CLog;
import com.velvimex.demo.control.DemoCameraCtrl;
import com.velvimex.demo.control.DemoCameraCtrl.DemoCamera;
import com.velvimex.demo.ui.DemoCameraAdapter;
import com.velvimex.demo.ui.DemoCameraAdapter.ClickListener;

import java.util.LinkedList;

/**
 * 视频演示界面
 */
public class DemoCameraActivity extends BaseActivity implements ClickListener {

    public static final String TAG = "VideoDemoActivity";

    private ListView demoCameraLv;
    private DemoCameraAdapter videoDemoAdapter;
    private ProgressBar loadingPb; // 加载等待
    private TextView loadingTv; // 加载中...
    private TextView reloadTv; // 重新加载
    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_demo);
        // init must run before findViews, because findViews hands videoDemoAdapter to the
        // ListView.
        init();
        findViews();
        // Loading starts only after findViews, since the task's onPreExecute changes the bound
        // views.
        getData();
    }

    private void getData() {
        // A fresh task is made on every call because an AsyncTask instance can be executed only
        // once, which lets the reload click call this again.
        LoadDataTask task = new LoadDataTask(DemoCameraActivity.this);
        task.execute();
    }

    private void init() {
        videoDemoAdapter = new DemoCameraAdapter(DemoCameraActivity.this);
    }

    private void findViews() {
        demoCameraLv = (ListView) findViewById(R.id.demo_camera_lv);
        demoCameraLv.setAdapter(videoDemoAdapter);
        loadingPb = (ProgressBar) findViewById(R.id.loading_pb);
        loadingTv = (TextView) findViewById(R.id.loading_tv);
        reloadTv = (TextView) findViewById(R.id.reload_tv);
        reloadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DemoCameraActivity.this.finish();
            }
        });
    }

    /**
     * Non-static inner class so its main-thread callbacks can reach the activity's views and
     * adapter.
     */
    public class LoadDataTask extends AsyncTask<Void, Integer, Boolean> {

        private LinkedList<DemoCamera> demoList;
        private DemoCameraCtrl videoDemoCtrl;

        public LoadDataTask(Context context) {
            // With a null context both fields stay null; doInBackground then returns false and
            // onPostExecute hands a null list to the adapter.
            if (context != null) {
                demoList = new LinkedList<DemoCamera>();
                videoDemoCtrl = DemoCameraCtrl.getInstance(context);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
            loadingTv.setVisibility(View.VISIBLE);
            reloadTv.setVisibility(View.GONE);
            demoCameraLv.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            if (videoDemoCtrl == null) {
                CLog.e(TAG, "doInBackground, videoDemoCtrl == null");
                return result;
            }
            // 登录平台
            boolean retLogin = videoDemoCtrl.loginDemoPlatform();
            if (!retLogin) {
                CLog.e(TAG, "doInBackground, loginDemoPlatform fail");
                return result;
            }
            // 获取摄像机列表
            boolean retGetList = videoDemoCtrl.getCameraList(demoList);
            if (!retGetList) {
                CLog.e(TAG, "doInBackground, loginDemoPlatform fail");
                return result;
            }

            result = true;
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // result is doInBackground's return value, delivered on the main thread where the
            // views can be changed.
            if (result) {
                demoCameraLv.setVisibility(View.VISIBLE);
            } else {
                reloadTv.setVisibility(View.VISIBLE);
            }
            loadingPb.setVisibility(View.GONE);
            loadingTv.setVisibility(View.GONE);
            // The list reaches the adapter on both outcomes; after a failed login it is still
            // empty.
            videoDemoAdapter.setCameraList(demoList);
        }
    }

    @Override
    public void onClickListener(DemoCamera demoCamera, int pos) {
        if (demoCamera == null) {
            CLog.e(TAG, "onClickListener demoCamera == null");
            return;
        }
        Intent liveIntent = new Intent(this, DemoLiveActivity.class);
        CLog.d(TAG, "onClickListener demoCamera Id:" + demoCamera.getId());
        CLog.d(TAG, "onClickListener demoCamera name:" + demoCamera.getName());
        CLog.d(TAG, "onClickListener demoCamera deviceId:" + demoCamera.getDeviceId());
        // The key "demo_camera" must match the one DemoLiveActivity reads with
        // getSerializableExtra.
        liveIntent.putExtra("demo_camera", demoCamera);
        startActivity(liveIntent);
    }
}
