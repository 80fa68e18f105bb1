/*
 * Lists the camera points passed in the launching intent, filters them by name as the user types,
 * and lets each row open live video or a details screen. init reads the live state from the
 * application's UserInformation, loads the list from the intent and binds it to GisListAdapter,
 * which calls back through adapterMessageCallback with an action type and a row index. Picking a
 * row returns that item as result 562; a details screen that replies with data is forwarded as
 * result 558, while a reply from LiveActivity updates the stored live state and the back-to-live
 * button. onResume re-reads the live state so the button stays in step after other screens.
 */
package com.velvimex.map.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.live.LiveActivity;
import com.velvimex.map.business.module.GisListAdapter;
import com.velvimex.map.business.module.MGisCameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GIS地图完成后，搜索结果展示在列表中，并提供跳转到列表和地图的结果和入口
 */
public class GisListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        GisListAdapter.GisListAdapterCallback, TextWatcher {
    /** DEBUG用的TAG */
    @SuppressWarnings("unused")
    private static final String TAG = "GisListActivity";
    /** 跳转到live界面的标识 */
    private static final int LIVE = 0;
    /** 跳转到detail界面的标识 */
    private static final int DETAIL = 1;
    /**
     * Extra key and value pair passed to LiveActivity and GisCameraDetailsActivity when they are
     * opened from this list.
     */
    private static final String SOURCE = "SOURCE";
    private static final String GIS_MAP = "GIS_MAP";
    /** 显示搜索结果的Adapter */
    private GisListAdapter mGisListAdapter = null;
    /** 顶部标题栏上的返回按钮 */
    private ImageButton mGisListBackBtn = null;
    /** 标题栏上的搜索编辑框 */
    private EditText mSearchEditText = null;
    /** 相机信息列表 */
    private ListView mGisListView = null;
    private GlobalApplication mApp = null;
    private UserInformation mUserInformation = null;
    /**
     * Full list from the intent; mSearchList holds the subset matching the search box while it is
     * non-empty.
     */
    private List<MGisCameraInfo> mCameraInfoList = null;
    private List<MGisCameraInfo> mSearchList = null;
    /** 正在直播按钮 */
    private ImageButton mBackToLiveBtn = null;
    /** 是否在直播中 */
    private boolean mIsLive = false;

    /** Toast */
    private Toast mToast = null;

    private boolean IsStop = false;
    private boolean mIsNotify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.gis_list_layout);
        setUpView();
        // setUpView must come before init, which uses mGisListView and mBackToLiveBtn.
        init();
    }

    private void init() {
        mApp = (GlobalApplication) getApplication();
        if (mApp != null) {
            mUserInformation = mApp.getUserInformation();
        }
        if (mUserInformation != null) {
            mIsLive = mUserInformation.getLiveState();
        }
        // Replaced at once by getGisListFromIntent; this empty list stays only when getIntent
        // returns null.
        mCameraInfoList = new ArrayList<MGisCameraInfo>();
        getGisListFromIntent();
        mGisListAdapter = new GisListAdapter(this, mCameraInfoList);
        mGisListView.setAdapter(mGisListAdapter);
        mGisListAdapter.setCallback(this);
        // INVISIBLE hides the button but keeps its space in the layout, so the title bar does not
        // shift.
        if (mIsLive) {
            mBackToLiveBtn.setVisibility(View.VISIBLE);
        } else {
            mBackToLiveBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void getGisListFromIntent() {
        Intent itn = getIntent();
        if (itn != null) {
            // Unchecked cast of the serializable extra gisList_Marker; if the extra is absent the
            // field becomes null.
            mCameraInfoList = (List<MGisCameraInfo>) itn.getSerializableExtra("gisList_Marker");
            new Thread() {
                public void run() {
                    super.run();
                }
            }.start();
        }
    }

    private void setUpView() {
        mGisListBackBtn = (ImageButton) findViewById(R.id.gisListBackBtn);
        mSearchEditText = (EditText) findViewById(R.id.gis_list_search_editText);
        mSearchEditText.addTextChangedListener(this);
        mGisListBackBtn.setOnClickListener(this);
        mGisListView = (ListView) findViewById(R.id.gis_listView);
        mGisListView.setOnItemClickListener(this);
        mBackToLiveBtn = (ImageButton) findViewById(R.id.backToLiveBtn);
        mBackToLiveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gisListBackBtn:
                gisListBackBtnOnClick();
                break;
            case R.id.backToLiveBtn:
                handleBackToLiveBtnOnClick();
                break;
            default:
                break;
        }
    }

    private void handleBackToLiveBtnOnClick() {
        Intent intent = new Intent(this, LiveActivity.class);
        // Request code 11 routes the live screen's reply to the live-state branch of
        // onActivityResult.
        startActivityForResult(intent, 11);
    }

    private void gisListBackBtnOnClick() {
        finish();
    }

    /**
     * 输出提示信息
     * 
     * @param strID
     *            R.String的ID
     * @param str
     *            需要补充的信息
     */
    public void myToast(int strID, String str) {
        // A null suffix shows nothing. The Toast is built once, centered, and later calls only
        // change its text, so repeated messages reuse one toast.
        if (str != null) {
            if (mToast == null) {
                mToast = Toast.makeText(this, getString(strID) + str, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(getString(strID) + str);
            }
            mToast.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes the adapter's own list, since positions refer to the rows it displays; size() -
        // 1 >= position rejects positions past its end.
        if(mGisListAdapter.mCameraInfoList != null && mGisListAdapter.mCameraInfoList.size() -1 >= position){
            MGisCameraInfo tempMGisCameraInfo = mGisListAdapter.mCameraInfoList.get(position);
            Bundle tempBundle = new Bundle();
            tempBundle.putSerializable("gis_search_result", tempMGisCameraInfo);
            Intent intent = new Intent();
            intent.putExtras(tempBundle);
            // Result 562 returns the chosen camera under gis_search_result.
            setResult(562, intent);
            
            // Hides the soft keyboard opened by the search box before the activity finishes.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            
            finish();
        }
    }

    @Override
    public void adapterMessageCallback(int type, int id, String message) {
        // id is a row index into the adapter's list; the check rejects out-of-range rows and null
        // entries before cameraID and cameraType are read.
        if (mGisListAdapter != null && mGisListAdapter.mCameraInfoList != null && mGisListAdapter.mCameraInfoList.size() - 1 >= id
               && mGisListAdapter.mCameraInfoList.get(id) != null) {
            String cameraID = mGisListAdapter.mCameraInfoList.get(id).cameraID;
            int cameraType = mGisListAdapter.mCameraInfoList.get(id).cameraType;
            switch (type) {
                case LIVE:
                    VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
                    if (vmsNetSDK != null) {
                        // On a platform that is not new, or when isPlatformOldWithMag is true, the
                        // camera's isCanLive flag must be set; otherwise a no-permission toast is
                        // shown and the break leaves the switch without opening the live screen.
                        if (!vmsNetSDK.isPlatformNew() || vmsNetSDK.isPlatformOldWithMag()) {

                            boolean ret = mGisListAdapter.mCameraInfoList.get(id).isCanLive;
                            if (!ret) {
                                myToast(R.string.camera_list_no_live_permission, "");
                                break;
                            }

                        }

                        if (mCameraInfoList != null && id <= mCameraInfoList.size()) {
                            Bundle gisBundle = new Bundle();
                            gisBundle.putString(SOURCE, GIS_MAP);
                            gisBundle.putString("CAMERA_ID", cameraID);
                            Intent gisIntent = new Intent(GisListActivity.this, LiveActivity.class);
                            gisIntent.putExtras(gisBundle);
                            // Uses request code 11 as well, so returning from this live view also
                            // refreshes the stored live state.
                            startActivityForResult(gisIntent, 11);
                        }
                    }
                    break;
                case DETAIL:
                    if (mCameraInfoList != null && id <= mCameraInfoList.size()) {
                        Bundle tempBundle = new Bundle();
                        tempBundle.putString(SOURCE, GIS_MAP);
                        tempBundle.putString("CAMERA_ID", cameraID);
                        tempBundle.putInt("gis_point_type", cameraType);
                        Intent intent = new Intent(GisListActivity.this, GisCameraDetailsActivity.class);
                        intent.putExtras(tempBundle);
                        // Request 10000 makes onActivityResult forward the details screen's data
                        // as result 558 and close this list.
                        startActivityForResult(intent, 10000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored for both request codes, so the live state and the result
        // stay unchanged.
        if (data != null) {
            if (requestCode == 11) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (mUserInformation != null) {
                    // getBoolean gives false when LiveState is missing, so a reply without it
                    // clears the live state and hides the button.
                    mUserInformation.setLiveState(bundle.getBoolean("LiveState"));
                }
                if (bundle.getBoolean("LiveState")) {
                    mBackToLiveBtn.setVisibility(View.VISIBLE);
                } else {
                    mBackToLiveBtn.setVisibility(View.INVISIBLE);
                }
            }
            if (requestCode == 10000) {
                // Passes the details screen's intent on unchanged under result 558 and closes the
                // list.
                setResult(558, data);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key calls finish; super.onKeyDown still runs for every
        // key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            gisListBackBtnOnClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String ss = null;
        // A new list is built from mCameraInfoList on every edit, never from the previous result,
        // so deleting characters widens the match again. String.contains is case-sensitive: typing
        // Gate keeps North Gate 2 but not north gate. Clearing the box restores the full list.
        if (s.length() > 0) {
            ss = mSearchEditText.getText().toString();
            mSearchList = new ArrayList<MGisCameraInfo>();
            for (int i = 0; i < mCameraInfoList.size(); i++) {
                if (mCameraInfoList.get(i).cameraName.contains(ss)) {
                    mSearchList.add(mCameraInfoList.get(i));
                }
            }
            mIsNotify = true;
            mGisListAdapter.setDataSource(mSearchList);
        } else {
            mIsNotify = false;
            mGisListAdapter.setDataSource(mCameraInfoList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so the button reflects live-state changes made while another
        // screen was in front.
        if (mApp != null) {
            mUserInformation = mApp.getUserInformation();
        }
        if (mUserInformation != null) {
            mIsLive = mUserInformation.getLiveState();
        }
        if (mIsLive) {
            mBackToLiveBtn.setVisibility(View.VISIBLE);
        } else {
            mBackToLiveBtn.setVisibility(View.INVISIBLE);
        }
        if (mGisListAdapter != null) {
            // Redraws the rows with the adapter's current data.
            mGisListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        IsStop = true;
        super.onDestroy();
    }

}
