/*
 * Lets the user type a keyword and choose among three search types (the camera, phone and car
 * string resources) before returning both to the calling screen. setUpView wires the widgets, then
 * init builds the parallel name and flag lists that GisAdvaceListAdapter shows and that row clicks
 * are forwarded to. The search button checks connectivity and requires a non-empty string from the
 * adapter's getTypeList, then shows a searching dialog and starts a worker thread that posts a
 * message to MyHandler. Message 0 returns the stored name and type as result 559, and message 1
 * shows a no-data toast and keeps the screen open.
 */
package com.velvimex.map.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.util.GlobalUtil;
import com.velvimex.map.business.module.GisAdvaceListAdapter;
import com.velvimex.map.business.module.MGisCameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面高级搜索界面
 */
public class GisAdvanceSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Button mSearchBtn = null; // 搜索按钮
    private ListView mListView = null; // 高级搜索显示类型的ListView
    private EditText mSearchEdit = null; // 高级搜索搜索框
    private ImageButton mBackBtn = null;

    private GisAdvaceListAdapter mGisAdvaceListAdapter = null; // 高级搜索Adapter
    /**
     * mListName and mListType are parallel: entry i of each describes row i, and both lists are
     * handed to the adapter in init.
     */
    private List<String> mListName = null; // 搜索类型数组
    private List<Boolean> mListType = null;
    /**
     * Built with the activity on the main thread, so handleMessage runs there and may dismiss the
     * dialog and finish the activity even when the message comes from the worker thread.
     */
    private Handler mMessageHandler = new MyHandler();
    private Dialog mSerachDialog = null;
    /**
     * Set by searchBtnOnClick before the thread starts and read later by MyHandler to build the
     * result, so they hold the values of the latest search.
     */
    private String mName = "";
    private String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.gis_advance);

        // setUpView must run first, because init sets the adapter on mListView, which only
        // setUpView looks up.
        setUpView();
        init();
    }

    /**
     * 设置控件
     */
    private void setUpView() {
        mBackBtn = (ImageButton) findViewById(R.id.gisSearchBackBtn);
        mBackBtn.setOnClickListener(this);
        mSearchBtn = (Button) findViewById(R.id.Gis_Search_Edit_Btn);
        mSearchBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.Gis_Advance_Type_listView);
        mListView.setOnItemClickListener(this);
        mSearchEdit = (EditText) findViewById(R.id.Gis_Advance_Search_Edit);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void init() {
        mListName = new ArrayList<String>();
        mListType = new ArrayList<Boolean>();
        // One flag per type, all starting true, added in the same order as the three names below.
        mListType.add(true);
        mListType.add(true);
        mListType.add(true);
        mListName.add(getResources().getString(R.string.gis_search_type_camera));
        mListName.add(getResources().getString(R.string.gis_search_type_phone));
        mListName.add(getResources().getString(R.string.gis_search_type_car));
        mGisAdvaceListAdapter = new GisAdvaceListAdapter(GisAdvanceSearchActivity.this, mListName, mListType);
        mListView.setAdapter(mGisAdvaceListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gisSearchBackBtn:
                backBtnOnClick();
                break;
            case R.id.Gis_Search_Edit_Btn:
                searchBtnOnClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row position is passed on; the adapter handles the click, and the outcome is
        // read back through getTypeList when searching.
        if (mGisAdvaceListAdapter != null) {
            mGisAdvaceListAdapter.onItemClick(position);
        }
    }

    /**
     * 返回键监听器
     */
    private void backBtnOnClick() {
        finish();
    }

    /**
     * 弹出dialog
     */
    private Dialog createDialog() {
        // A translucent, title-less dialog with the dialog_searching layout; the caller shows it
        // and MyHandler dismisses it on either result.
        Dialog testDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        testDialog.setContentView(R.layout.dialog_searching);
        return testDialog;
    }

    /**
     * 判断网络是否可用
     * 
     * @return 是否可用
     */
    public boolean isNetworkAvailable() {
        // Returns true only when the service exists, an active network is reported and it is
        // available; a missing service or no active network gives false.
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
    private void searchBtnOnClick() {
        if (!isNetworkAvailable()) {
            GlobalUtil.showToast(GisAdvanceSearchActivity.this, R.string.network_is_unavailable, "");
        } else {
            if (mSearchEdit != null && mGisAdvaceListAdapter != null) {
                // The keyword is trimmed and may be empty: only the type string is checked before
                // searching.
                mName = mSearchEdit.getText().toString().trim();
                mType = mGisAdvaceListAdapter.getTypeList();
                // An empty type string stops the search here with a tip toast and no dialog.
                if (mType.equals("")) {
                    GlobalUtil.showToast(GisAdvanceSearchActivity.this, R.string.gis_search_type_tip, "");
                } else {
                    mSerachDialog = createDialog();
                    if (mSerachDialog != null) {
                        mSerachDialog.show();
                    }
                    // The worker reports only through sendMessage, so showing results and closing
                    // the dialog stay on the handler's thread.
                    new Thread() {
                        public void run() {
                            List<MGisCameraInfo> tempList = null;
                            if (tempList != null && tempList.size() != 0) {
                                sendMessage(0, 0);
                            } else {
                                sendMessage(1, 0);
                            }
                            super.run();
                        }
                    }.start();

                }

            }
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
            // Message.obtain takes a message from the global pool; what selects the handler branch
            // and arg1 carries arg, which is 0 in every call here.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg;
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * Puts name and type under two extra keys and ends with result code 559; the receiving screen
     * must read the same key spellings.
     */
    private void goToGisActivity(String name, String Type) {
        Bundle tempBundle = new Bundle();
        Intent intent = new Intent();
        tempBundle.putString("gis_advance_search_name", name);
        tempBundle.putString("gis_advance_serach_type", Type);
        intent.putExtras(tempBundle);
        setResult(559, intent);
        finish();
    }

    /**
     * handler类
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Success: the dialog is dismissed before goToGisActivity finishes the activity.
            case 0:
                // 隐藏dialog
                if (mSerachDialog != null) {
                    mSerachDialog.dismiss();
                }
                goToGisActivity(mName, mType);
                break;
            // 提示没有搜索到数据
            case 1:
                // 隐藏dialog
                if (mSerachDialog != null) {
                    mSerachDialog.dismiss();
                }
                GlobalUtil.showToast(GisAdvanceSearchActivity.this, R.string.gis_search_no_data, "");
                break;
            default:
                break;
            }
        }
    }
}
