/*
 * Lists the lines from the application's LineInformation with the current one marked, and switches
 * line after the user confirms. A tap comes in either from the ListView or from the adapter
 * callback, and both lead to listViewItemOnClick. Tapping the line that was active when the screen
 * opened does nothing; any other line opens a restart dialog. On confirm, the new id is stored,
 * the adapter is updated, a loading dialog is shown and MoreControl logs out. MsgHandler then
 * opens LoginActivity, sets result 1 and finishes, and the notification service is stopped.
 */
package com.velvimex.setting.line;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.LineInfo;
import com.velvimex.R;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LineInformation;
import com.velvimex.login.LoginActivity;
import com.velvimex.more.control.MoreControl;
import com.velvimex.setting.line.ui.LineAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LineSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,LineAdapter.LineAdapterCallBack {
    private GlobalApplication mGlobalApplication = null;
    private LineInformation mLineInformation = null;
    /**
     * Replaced in init by the list from LineInformation; if init returns early it stays empty and
     * mLineAdapter stays null.
     */
    private List<LineInfo> mLineList = new ArrayList<LineInfo>();
    private ListView mLineSelectListView = null;
    private LineAdapter mLineAdapter = null;
    /**
     * mLine holds the last tapped line id, while mLoginLine keeps the id from when the screen
     * opened, which decides whether a tap is ignored.
     */
    private int mLine = -1;
    private Toast mToast = null;
    private ImageButton mLineSelectBackBtn = null;
    private MsgHandler msgHandler;
    private int mLoginLine = -1;
    /**
     * Set true in onDestroy and read by MsgHandler to decide whether to only finish.
     */
    private boolean isActivityFinish;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除屏幕顶部的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.line_select);
        // setUpView comes first because init attaches the adapter to the list view that setUpView
        // looks up.
        setUpView();
        init();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToMoreActivity();
        }
        // Returning false leaves every key unhandled, so the system's own back handling still
        // applies after goToMoreActivity.
        return false;
    }

    private void init () {
        isActivityFinish = false;
        mGlobalApplication = (GlobalApplication) getApplication();
        if (mGlobalApplication == null) {
            return;
        }
        
        mLineInformation = getLineInformation();
        if (null == mLineInformation) {
            return;
        }
        mLineList = mLineInformation.getLineList();
        mLine = mLineInformation.getLineId();
        mLoginLine = mLine;
        mLineAdapter = new LineAdapter(this, mLineList, mLine);
        mLineSelectListView.setAdapter(mLineAdapter);
        mLineAdapter.setLineAdapterCallBack(this);
        
        // Created only when line data exists; without it the confirm handler returns before using
        // msgHandler.
        msgHandler = new MsgHandler(this);
    }
    
    private LineInformation getLineInformation () {
        if (null == mGlobalApplication) {
            return null;
        }
        return mGlobalApplication.getLineInformation();
    }
    
    private void setUpView() {
        mLineSelectListView = ((ListView) findViewById(R.id.line_select_listview));
        mLineSelectListView.setOnItemClickListener(this);
        
        mLineSelectBackBtn = (ImageButton) findViewById(R.id.lineSelectBackBtn);
        mLineSelectBackBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listViewItemOnClick(position);   
    }
    
    public void listViewItemOnClick(int position) {
        if (mLineInformation == null
                || mLineAdapter == null
                || mLineList == null
                || mLineList.get(position) ==null ) {
            return;
        }
        
        //两次线路相同不操作
        if (mLoginLine == mLineList.get(position).lineID){
            return;
        }
        mLine = mLineList.get(position).lineID;
        
        popRestartDialog(position);
    }
    
    /**
     * One Toast is reused, and its text is the resource string followed by str. A null str shows
     * nothing.
     */
    public void myToast(int id,String str) {
        if (str != null) {
            if (null == mToast) {
                mToast = Toast.makeText(this, getString(id) + str, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(getString(id) + str);
            }
            mToast.show();
        }
    }
    
    private void popRestartDialog (final int position) {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle(R.string.config_line_select_restart_title);
        exitDialog.setMessage(R.string.config_line_select_restart_message);
        exitDialog.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (null == mLineInformation || null == mLineAdapter) {
                    return;
                }
                // The new id goes into the application's shared LineInformation, which
                // SettingActivity also reads, before logout runs.
                mLineInformation.setLineId(mLineList.get(position).lineID);
                mLineAdapter.setLineSelect(mLineList.get(position).lineID);
                msgHandler.showLoadingDialog(LineSelectActivity.this);
                new MoreControl(LineSelectActivity.this, (GlobalApplication) getApplication()).logout(false);             
                Message msg = Message.obtain();
                msg.what = 444;
                // handleMessage is called directly rather than posted, so the 444 branch runs at
                // once on this thread after logout returns, and it dismisses the loading dialog in
                // the same pass.
                msgHandler.handleMessage(msg);
                Intent intentService = new Intent(LineSelectActivity.this, NotificationService.class);
                intentService.putExtra("key", "logout");
                // The "logout" extra is attached to the intent used to stop NotificationService.
                getApplicationContext().stopService(intentService);
            }
        });
        exitDialog.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        exitDialog.show();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineSelectBackBtn:
                goToMoreActivity();
                break;
                
            default:
                break;
        }
    }
    
    private void goToMoreActivity() {
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }


    @Override
    public void messageCallback(int position) {
        listViewItemOnClick(position);   
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityFinish = true;
    };
    
    /**
     * Static, holding only a weak reference, so the handler does not keep the activity alive;
     * waittingDialog is kept between calls.
     */
    static class MsgHandler extends Handler{
        WeakReference<LineSelectActivity> mActivity;
        Dialog waittingDialog;
        
        MsgHandler(LineSelectActivity activity){
            if(activity != null){
                mActivity = new WeakReference<LineSelectActivity>(activity);
            }
        }
        
        @Override
        public void handleMessage(Message msg) {
            if(mActivity == null){
                return;
            }
            LineSelectActivity lineSelectAc = mActivity.get();
            
            if(lineSelectAc == null){
                return;
            }
            
            switch (msg.what) {
                case 444:
                    // If the activity is already destroyed, it only finishes without opening the
                    // login screen.
                    if(lineSelectAc.isActivityFinish){
                        lineSelectAc.finish();
                        break;
                    }
                    
                    if(waittingDialog != null)
                        waittingDialog.dismiss();
                    
                    Intent intent = new Intent(lineSelectAc, LoginActivity.class);
                    Bundle tempBundle = new Bundle();
                    tempBundle.putBoolean("mCancelIsClick", true);
                    intent.putExtras(tempBundle);
                    //注销处去除回退栈中的层叠的登录界面
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    lineSelectAc.startActivity(intent);
                    lineSelectAc.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    // Result 1 makes SettingActivity finish as well and pass 1 on to its own
                    // caller.
                    lineSelectAc.setResult(1,null);
                    lineSelectAc.finish();
                    break;
                case 555:
                    // Message 555 only closes the loading dialog, and only while the activity is
                    // still alive.
                    if(waittingDialog != null && !lineSelectAc.isActivityFinish)
                        waittingDialog.dismiss();
                    break;
            }
        }

        private void showLoadingDialog(Context context) {
            if (context == null) {
                return;
            }
            // The dialog is built once per handler and then reused. It is not cancelable, so the
            // user cannot dismiss it during logout.
            if (waittingDialog == null) {
                waittingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                waittingDialog.setContentView(R.layout.dialog_loading);
                TextView text = (TextView) waittingDialog.findViewById(R.id.textTip);
                if (text != null) text.setText(context.getString(R.string.config_exiting));
                waittingDialog.setCancelable(false);
            }
            waittingDialog.show();
        }
    }
}
