/*
 * Shows the details of one camera item passed in by the intent and lets the user add it to or
 * remove it from favorites. The extended info is fetched on a background thread through
 * CameraDetailControl, which reports back through detailCallback. detailCallback wraps each result
 * in a Message for MyHandler, so every view update runs on the thread that built the activity. The
 * content stays hidden behind a loading dialog until a successful detail response arrives.
 * Favorite clicks run collect or discollect on a new thread, and the handler sets mIsFavority and
 * the button icon from the result code (100 to 103).
 */
package com.velvimex.resourcelist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.resourcelist.control.CameraDetailControl;
import com.velvimex.resourcelist.control.intf.CameraDetailCallback;
import com.velvimex.resourcelist.module.CameraListItemData;

/**
 * 功能:          可视设备详情
 * 
 */
public class CameraDetailsActivity extends BaseActivity implements View.OnClickListener, CameraDetailCallback
{
    /** 常量：错误码207，收藏状态不回退 */
    private final String NUM_EROR_207 = "207";
    ///////////////////////////////////////
    /** 顶部返回按钮 */
    private ImageButton mBackImageBtn = null;
    /** 可视列表: 可视设备项目数据 */
    private CameraListItemData mCameraListItemData = null;
    /** 显示可视设备名称控件 */
    private TextView mCameraNameText = null;
    /** 可视设备类型 */
    private TextView mCameraTypeText = null;
    /** 可视设备在线状态 */
    private TextView mCameraIsOnLineText = null;
    /** 可视设备是否可控制状态 */
    private TextView mCameraIsPTZText = null;
    /** 用于显示可视设备类型的图标 */
    private ImageView mCameraIcon = null;
    /** 可视设备类型 */
    private int  mCameraType = -1;
    /** 可视设备名称 */
    private String mCameraName = "";
    /** 可视设备在线状态 */
    private boolean mCameraIsOnLine = false;
    /** 可视设备是否支持云台控制 */
    private boolean mCameraIsPTZ = false;
    /** 获取可视设备信息时的等待进度框 */
    private Dialog mLoadingDialog = null;
    /** 消息处理 */
    private Handler mMessageHandler = new MyHandler();
    /** 收藏按钮 */
    private ImageButton mFavorityBtn = null;
    /** 是否已经收藏了该可视设备 */
    private boolean mIsFavority = false;
    /** 添加收藏和取消收藏时的等待进度框 */
    private Dialog mDialog = null;
    /** 屏幕中间的文字提示 */
    private Toast mToast = null;
    /** ScrollView */
    private ScrollView mScrollView = null;
    /** 控制器 */
    private CameraDetailControl mControl = null;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera_details_layout);
        // The order matters: the dialog shows at once, views must be bound before any callback can
        // touch them, and the intent data must be read before init starts the request.
        showLoadingDialog();
        setUpView();
        getIntentInfo();
        init();
    }

    /***
     * 功能: 获取上个Activity传来的数据<br>
     * <p>
     */
    private void getIntentInfo()
    {
        Intent intent = getIntent();
        // If the extra is missing, the item stays null too, and init then dismisses the loading
        // dialog while the content remains invisible.
        if (intent != null)
        {
            mCameraListItemData = (CameraListItemData) intent
                    .getSerializableExtra("camera_data_info");
        }
        else
        {
            if (mLoadingDialog != null)
            {
                mLoadingDialog.dismiss();
            }
        }
    }

    /***
     * 功能: 加载对话框<br>
     * <p>
     */
    private void showLoadingDialog()
    {
        // createDialog always returns a new Dialog, so the dialog is always shown here.
        mLoadingDialog = createDialog(R.layout.dialog_loading);
        if (mLoadingDialog != null)
        {
            mLoadingDialog.show();
        }

    }

    /**
     * 功能: 生成对话框样式界面<br>
     * <p>
     * 
     * @param dialogId
     *            加载界面ID
     */
    private Dialog createDialog(int dialogId)
    {
        Dialog testDialog;
        // A translucent, title-less dialog whose whole content is the given layout resource.
        testDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        testDialog.setContentView(dialogId);
        return testDialog;
    }

    /***
     * 功能: 控件预初始化<br>
     * <p>
     */
    private void setUpView()
    {
        mBackImageBtn = (ImageButton) findViewById(R.id.cameraDetailbackBtn);
        mBackImageBtn.setOnClickListener(this);
        mCameraIcon = (ImageView) findViewById(R.id.detail_camera_icon);
        mCameraNameText = (TextView) findViewById(R.id.detail_camera_name);
        mCameraTypeText = (TextView) findViewById(R.id.camera_type);
        mCameraIsOnLineText = (TextView) findViewById(R.id.camera_is_online);
        mCameraIsPTZText = (TextView) findViewById(R.id.camera_is_ptz);
        mFavorityBtn = (ImageButton) findViewById(R.id.Detail_Favority_Btn);
        mFavorityBtn.setOnClickListener(this);
        mScrollView = (ScrollView) findViewById(R.id.scrollView1);
        // Both stay hidden until handleGetCameraDetailSuccess shows them, so a failed fetch leaves
        // only the header visible.
        mScrollView.setVisibility(View.INVISIBLE);
        mFavorityBtn.setVisibility(View.INVISIBLE);
    }

    /***
     * 功能: 初始化变量以及获取可视设备信息<br>
     * <p>
     */
    private void init()
    {
        // The controller reads the server address and session id from the application when it is
        // built.
        mControl = new CameraDetailControl(CameraDetailsActivity.this);
        mControl.setCallback(this);
        if (mCameraListItemData != null)
        {
            // The SDK call blocks, so it runs off the main thread; the result comes back through
            // detailCallback on this worker thread.
            new Thread()
            {
                public void run()
                {
                    super.run();
                    mControl.getCameraInfo(mCameraListItemData.id);
                };
            }.start();
        }
        else
        {
            if (mLoadingDialog != null)
            {
                mLoadingDialog.dismiss();
            }
        }
    }

    /***
     * 功能: 设置可视设备相关信息<br>
     * <p>
     */
    private void setCameraInfo()
    {
        // -1 is the field's initial value, so an unset type is drawn like type 0. Type 4 uses the
        // ball icon with the ysy text, and type 3 uses the box icon with the yun text. Any value
        // outside 0 to 4 leaves the icon and type text as the layout set them.
        if (mCameraType == 0 || mCameraType == -1)
        {
            mCameraIcon.setImageResource(R.drawable.camera_detail_box_icon);
            mCameraTypeText.setText(R.string.camera_detail_type_box);
        }
        else if (mCameraType == 4)
        {
            mCameraIcon.setImageResource(R.drawable.camera_detail_ball_icon);
            mCameraTypeText.setText(R.string.camera_detail_type_ysy);
        }
        else if (mCameraType == 3)
        {
            mCameraIcon.setImageResource(R.drawable.camera_detail_box_icon);
            mCameraTypeText.setText(R.string.camera_detail_type_yun);
        }
        else if (mCameraType == 2)
        {
            mCameraIcon.setImageResource(R.drawable.camera_detail_ball_icon);
            mCameraTypeText.setText(R.string.camera_detail_type_ball);
        }
        else if (mCameraType == 1)
        {
            mCameraIcon.setImageResource(R.drawable.camera_detail_ball_icon);
            mCameraTypeText.setText(R.string.camera_detail_type_half_ball);
        }
        // The name is "" unless a successful detail response copied it from the intent item.
        mCameraNameText.setText(mCameraName);
        if (mCameraIsOnLine)
        {
            mCameraIsOnLineText.setText(R.string.camera_detail_online_state);
        }
        else
        {
            mCameraIsOnLineText.setText(R.string.camera_detail_not_online_state);

        }
        if (mCameraIsPTZ)
        {
            mCameraIsPTZText.setText(R.string.camera_detail_ptz_state_support);
        }
        else
        {
            mCameraIsPTZText.setText(R.string.camera_detail_ptz_state_unsupport);
        }
        // The favorite icon mirrors mIsFavority: selected drawable when collected, plain drawable
        // otherwise.
        if (mFavorityBtn != null)
        {
            if (mIsFavority)
            {
                mFavorityBtn.setImageResource(R.drawable.video_details_favorite_btn_sel);
            }
            else
            {
                mFavorityBtn.setImageResource(R.drawable.video_details_favorite_btn);
            }
        }
    }

    /**
     * 功能: 按键监听<br>
     * <p>
     * 
     * @param keyCode
     *            按键值
     * @param event
     *            按键
     * 
     * @return
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back sets result code 31, closes with the left-in/right-out slide, and mirrors the
        // header back button. The method returns false for every key and never calls super.
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK: // 返回
            setResult(31);
            finish();
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            break;
        default:
            break;
        }
        return false;
    }

    /***
     * 功能: 点击监听<br>
     * <p>
     * 
     * @param v
     *            控件
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.cameraDetailbackBtn: // 返回
            setResult(31);
            finish();
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            break;
        case R.id.Detail_Favority_Btn: // 收藏
            favorityBtnOnClick();
            break;
        default:
            break;
        }
    }

    /***
     * 功能: 收藏按钮点击事件处理<br>
     * <p>
     */
    private void favorityBtnOnClick()
    {
        // The dialog layout is chosen from the state before the request; mIsFavority changes only
        // when MyHandler receives the result.
        if (mIsFavority)
        {
            mDialog = createDialog(R.layout.dialog_cancel_favority);
        }
        else
        {
            mDialog = createDialog(R.layout.dialog_favority);
        }
        if (mDialog != null)
        {
            mDialog.show();
        }
        if (mControl != null)
        {
            // The worker reads mIsFavority when it runs, so a false value sends collect and a true
            // value sends discollect.
            new Thread()
            {
                @Override
                public void run()
                {
                    if (!mIsFavority)
                    {
                        mControl.collectCamera();
                    }
                    else
                    {
                        mControl.discollectCamera();
                    }
                }
            }.start();
        }
    }

    /***
     * 功能: 向handle发送消息操作<br>
     * <p>
     * 
     * @param msgCase
     *            请求编号
     * @param obj
     *            请求携带信息
     */
    private void sendMessageCase(int msgCase, Object obj)
    {
        if (mMessageHandler != null)
        {
            // what carries the controller's result code; obj carries a CameraInfoEx, an error code
            // or null.
            Message msg = Message.obtain();
            msg.what = msgCase;
            msg.obj = obj;
            mMessageHandler.sendMessage(msg);
        }
    }

    /***
     * 功能: 隐藏对话框<br>
     * <p>
     */
    public void dialogDismiss()
    {
        // Clearing the reference makes a second call a no-op.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /***
     * 功能: 弹出提示<br>
     * <p>
     * 
     * @param id
     *            字符串ID
     * @param str
     *            信息值
     */
    public void myToast(int id, String str)
    {
        // A null str shows nothing, and an empty str shows only the resource text. One Toast is
        // reused, so a new message replaces the text of the current one instead of queueing
        // another.
        if (str != null)
        {
            if (mToast == null)
            {
                mToast = Toast.makeText(this, getString(id) + str, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            else
            {
                mToast.setText(getString(id) + str);
            }
            mToast.show();
        }
    }

    /***
     * 功能: 获取可视设备地理位置信息失败处理<br>
     * <p>
     */
    public void handleGetCameraGisFail(int errorCode)
    {
        // Dismisses the loading dialog and renders the current fields, but it does not make the
        // scroll view or the favorite button visible.
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        setCameraInfo();
    }

    /***
     * 功能: 获取可视设备扩展信息成功处理<br>
     * <p>
     */
    public void handleGetCameraDetailSuccess(Message msg)
    {
        CameraInfoEx info = null;
        if (msg != null)
        {
            try
            {
                // A payload of another type is caught here and leaves info null, and the method
                // then does nothing more.
                info = (CameraInfoEx) msg.obj;
            }
            catch (Exception e)
            {

            }
            if (info != null)
            {
                if (mCameraListItemData != null)
                {
                    // Name, type, online and PTZ values come from the intent item, not from the
                    // SDK info; only the collected flag is read from info.
                    mCameraType = mCameraListItemData.cameraType;
                    mCameraIsOnLine = mCameraListItemData.isOnLine;
                    mCameraIsPTZ = mCameraListItemData.isPTZControl;
                    mCameraName = mCameraListItemData.name;
                }
                if (mLoadingDialog != null)
                {
                    mLoadingDialog.dismiss();
                }
                if (mScrollView != null)
                {
                    mScrollView.setVisibility(View.VISIBLE);
                }
                if (mFavorityBtn != null)
                {
                    mFavorityBtn.setVisibility(View.VISIBLE);
                }

                // Only 1 counts as collected; 0 or any other value clears the flag.
                int tempInt = info.getCollectedFlag();
                if (tempInt == 1)
                {
                    mIsFavority = true;
                }
                else
                {
                    mIsFavority = false;
                }
                setCameraInfo();
            }
        }
    }

    /***
     * 功能: 获取可视设备扩展信息失败处理<br>
     * <p>
     */
    public void handleGetCameraDetailFail(int errorCode)
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        // For example, error code 5 shows the fail text followed by "(N5)".
        myToast(R.string.camera_get_detail_fail, "(N" + errorCode + ")");
    }

    @Override
    public void detailCallback(int msgCase, Object obj)
    {
        // Called on the worker thread; posting to the handler moves the handling to the handler's
        // thread.
        sendMessageCase(msgCase, obj);
    }

    /**
     * 功能:主线程消息处理<br>
     * <p>
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler
    {
        /*
         * (non-Javadoc)
         * 
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg)
        {
            // Cases 100 to 103 match the literal codes that CameraDetailControl sends for favorite
            // results.
            switch (msg.what)
            {
            case CameraDetailControl.GET_CAMERA_DETAILS_SUCCESS:
                handleGetCameraDetailSuccess(msg);
                break;
            case CameraDetailControl.GET_CAMERA_DETAILS_FAIL:
                // The fail payload is the boxed error code from the controller, unboxed here.
                int temp = (Integer)msg.obj;
                handleGetCameraDetailFail(temp);
                break;
            case 102: // 收藏成功
                dialogDismiss();
                myToast(R.string.favority_success, "");
                mIsFavority = true;
                mFavorityBtn.setImageResource(R.drawable.video_details_favorite_btn_sel);
                break;
            case 103: // 收藏失败
                dialogDismiss();
                if (msg.obj != null)
                {
                    myToast(R.string.favority_faile, "(N" + msg.obj.toString() + ")");
                    // Code "207" leaves the state and icon as they are. Any other code writes the
                    // not-collected state and icon again. A null payload only dismisses the dialog
                    // and shows the toast.
                    if(!msg.obj.toString().equalsIgnoreCase(NUM_EROR_207))
                    {
                        mIsFavority = false;
                        mFavorityBtn.setImageResource(R.drawable.video_details_favorite_btn);
                    }
                }
                break;
            case 100: // 取消收藏成功
                dialogDismiss();
                myToast(R.string.cancel_favority_success, "");
                mIsFavority = false;
                mFavorityBtn.setImageResource(R.drawable.video_details_favorite_btn);
                break;
            case 101: // 取消收藏失败
                dialogDismiss();
                if (msg.obj != null)
                {
                    myToast(R.string.cancel_favority_faile, "(N" + msg.obj.toString() + ")");
                    // The same rule applies to a failed removal, except that any non-207 code
                    // restores the collected state.
                    if(!msg.obj.toString().equalsIgnoreCase(NUM_EROR_207))
                    {
                        mIsFavority = true;
                        mFavorityBtn.setImageResource(R.drawable.video_details_favorite_btn_sel);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

}
