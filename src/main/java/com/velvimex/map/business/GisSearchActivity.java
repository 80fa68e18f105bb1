/*
 * Runs a simple keyword search for map points and returns the matches to the calling screen. The
 * text watcher runs input through StringUtil.stringFilter and enables the confirm button only
 * while text remains, and the single camera-type row supplies the type string read on confirm.
 * Confirm enforces a ten-character limit, connectivity and a non-empty type, then an AsyncTask
 * queries GisSearchControl, converts the reply with GisUtils.changeInfoList and posts a message to
 * MyHandler. On matches the keyword, list and type go back as result 557; with none a toast is
 * shown and the screen stays open.
 */
package com.velvimex.map.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.util.GlobalUtil;
import com.velvimex.base.util.StringUtil;
import com.velvimex.map.business.control.GisSearchControl;
import com.velvimex.map.business.module.GisSearchListAdapter;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.modules.GisUtils;
import com.velvimex.map.net.bean.pointlist.PointListInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * 地图页面简单搜索界面
 */
public class GisSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextWatcher {
    /** DEBUG用的TAG */
    public static final String TAG = "GisSearchActivity";
    /** 返回键的image按钮 */
    private ImageButton mGisSearchBackImageBtn = null;
    /** 搜索的文本编辑框 */
    private EditText mEditText = null;
    /** 显示搜索的结果的listView */
    private ListView mListView = null;
    /** 列表名称的数据 */
    private List<String> mListName = null;
    /** 搜索的list显示Adapter */
    private GisSearchListAdapter mGisSearchListAdapter = null;
    /** 类型的数据数组 */
    private List<Boolean> mList = null;
    /** 需要搜索的类型 */
    private String mType = "";
    /** 消息处理的handler */
    private Handler mMessageHandler = new MyHandler();

    /**
     * Shown while the search runs and dismissed by MyHandler on either result.
     */
    private Dialog mSerachDialog = null;
    /** 所有符合条件的点的数据 */
    private List<MGisCameraInfo> mSearchList = null;
    /** 当前搜索的范围 */
    private String mGeomeryString;
    /** 事件的确定按钮 */
    private Button mSearchBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(514);
        getWindow().setBackgroundDrawableResource(R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gis_search);

        // setUpView must run before init, which sets the adapter on the ListView found there.
        setUpView();
        init();

    }

    /**
     * 初始化数据
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mGeomeryString = intent.getStringExtra("GeomeryString");
        }
        mListName = new ArrayList<String>();
        mList = new ArrayList<Boolean>();
        mSearchList = new ArrayList<MGisCameraInfo>();
        // A single row, the camera type, whose flag starts true.
        mList.add(true);
        mListName.add(getResources().getString(R.string.gis_search_type_camera));
        mGisSearchListAdapter = new GisSearchListAdapter(this, mListName, mList);
        mListView.setAdapter(mGisSearchListAdapter);
    }

    /**
     * 设置控件
     */
    private void setUpView() {
        mGisSearchBackImageBtn = (ImageButton) findViewById(R.id.Gis_search_back_btn);
        mGisSearchBackImageBtn.setOnClickListener(this);
        mSearchBtn = (Button) findViewById(R.id.Gis_search_confire_btn);
        mSearchBtn.setOnClickListener(this);
        // Starts disabled; onTextChanged enables it once the filtered text is non-empty.
        mSearchBtn.setEnabled(false);
        mEditText = (EditText) findViewById(R.id.Gis_search_edit);
        mEditText.addTextChangedListener(this) ;
        mListView = (ListView) findViewById(R.id.gis_search_listview);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Gis_search_back_btn:
                gisSearchBackBtnOnClick();
                break;
            case R.id.Gis_search_confire_btn:
                gisSearchBtnOnClcik();
                break;
            default:
                break;
        }
    }

    /**
     * 判断网络是否可用
     * 
     * @return 是否可用
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMan != null) {
            NetworkInfo info = connMan.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 搜索按钮监听器
     */
    private void gisSearchBtnOnClcik() {
        // EditText.length counts characters, so a 12-character keyword only shows the limit toast,
        // before any network or type check.
        if(mEditText.length() > 10){
            GlobalUtil.showToast(GisSearchActivity.this, R.string.gis_search_up_10_words, "");
        }else{
            if (!isNetworkAvailable()) {
                GlobalUtil.showToast(GisSearchActivity.this, R.string.network_is_unavailable, "");
            } else {
                if (mGisSearchListAdapter != null) {
                    // With a null adapter, mType keeps its previous value, which is empty on first
                    // use.
                    mType = mGisSearchListAdapter.getTypeList();
                }
                if (mType.equals("")) {
                    GlobalUtil.showToast(GisSearchActivity.this, R.string.gis_search_type_tip, "");
                } else {
    
                    // The dialog is shown on the UI thread before the task starts; doInBackground
                    // never touches it.
                    mSerachDialog = createDialog();
                    mSerachDialog.show();
                    new AsyncTask<Void, Void, Void>() {
                        protected Void doInBackground(Void... params) {
                            GisSearchControl control = new GisSearchControl(GisSearchActivity.this) ;
                            // Type 1 is sent as 10000, and mType itself is overwritten, so the
                            // result returned by MyHandler carries 10000 rather than 1.
                            if(mType.equals("1")){
                                mType = "10000" ;
                            }
                            // The trimmed keyword is the last argument; the two middle arguments
                            // are passed empty.
                            PointListInfo pointListInfo = control.getPointListInfoFromGis(mType, "", "", mEditText.getText().toString().trim()) ;
                            // mSearchList is replaced by the converted reply; a null or empty list
                            // posts message 1.
                            mSearchList = GisUtils.changeInfoList(pointListInfo);
                            if (mSearchList != null && mSearchList.size() != 0) {
                                sendMessage(0, 0);
                            } else {
                                sendMessage(1, 0);
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen with result 557.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gisSearchBackBtnOnClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键监听器
     */
    private void gisSearchBackBtnOnClick() {
        // A null intent gives the caller code 557 with no extras, while the success path sends 557
        // with data.
        setResult(557, null);
        finish();
    }

    /**
     * 弹出dialog
     */
    private Dialog createDialog() {
        Dialog testDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        testDialog.setContentView(R.layout.dialog_searching);
        return testDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mGisSearchListAdapter != null) {
            mGisSearchListAdapter.onItemClick(position);
        }
    }

    /**
     * 通过handler发送消息
     * 
     * @param what
     *            消息标识
     * @param arg
     *            arg1对象
     */
    private void sendMessage(int what, int arg) {
        if (mMessageHandler != null) {
            // Message.obtain reuses a pooled message; what picks the handler branch and arg1 is 0
            // in every call here.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg;
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * handler类
     */
    class MyHandler extends Handler {
        /**
         * Runs on the main thread, where the handler was created with the activity, so it can
         * dismiss the dialog and finish although the messages come from doInBackground.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 成功拿到数据
                case 0:
                    // 隐藏dialog
                    if (mSerachDialog != null) {
                        mSerachDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    Bundle tempBundle = new Bundle();
                    // The keyword is read from the box again here rather than saved when the
                    // search started.
                    tempBundle.putString("gis_search_name", mEditText.getText().toString().trim());
                    tempBundle.putSerializable("gis_search_result", (Serializable) mSearchList);
                    tempBundle.putString("gis_search_type", mType);
                    intent.putExtras(tempBundle);
                    setResult(557, intent);
                    finish();
                    break;
                // 提示没有搜索到数据
                case 1:
                    // 隐藏dialog
                    if (mSerachDialog != null) {
                        mSerachDialog.dismiss();
                    }
                    GlobalUtil.showToast(GisSearchActivity.this, R.string.gis_search_no_data, "");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering works on the trimmed text. When stringFilter changes it, setText replaces the
        // box content and this watcher fires again with the filtered text, which then compares
        // equal and is left alone.
        String searchTextChanged = s.toString().trim();
        if (!TextUtils.isEmpty(searchTextChanged)) {
            try {
                String str_filter = StringUtil.stringFilter(searchTextChanged);
                if (!searchTextChanged.equals(str_filter)) {
                    mEditText.setText(str_filter);
                }
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            }
            // Keeps the cursor at the end of the text after any replacement by setText.
            mEditText.setSelection(mEditText.length());
            if(mEditText.length()>0){
                mSearchBtn.setEnabled(true);
            }else{
                mSearchBtn.setEnabled(false);
            }

        } else {
            // Empty or whitespace-only input keeps the confirm button disabled.
            mSearchBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
