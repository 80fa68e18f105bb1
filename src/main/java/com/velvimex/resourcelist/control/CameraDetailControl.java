/*
 * Runs this project's camera calls against the VMS SDK: fetching extended camera info and adding
 * or removing a favorite. Each call is synchronous on the caller's thread and reports through
 * CameraDetailCallback: code 0 or 1 for the detail fetch, and 100 to 103 for favorites. The server
 * address and session id are read once, in the constructor, from the application's user
 * information. getCameraInfo stores the camera id that collectCamera and discollectCamera later
 * send, so it must run first.
 */
package com.velvimex.resourcelist.control;

import android.content.Context;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKResource;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.control.BaseNetControl;
import com.velvimex.base.data.UserInformation;
import com.velvimex.resourcelist.control.intf.CameraDetailCallback;

/***
 * 功能: 可视设备详情控制器<br>
 * <p>
 */
public class CameraDetailControl extends BaseNetControl
{
    /** 获取详情成功 */
    public static final int GET_CAMERA_DETAILS_SUCCESS = 0;
    /** 获取详情失败 */
    public static final int GET_CAMERA_DETAILS_FAIL = 1;
    ////////////////////////////////////////////////
    /** IVMSNetSDKResource SDK接口对象*/
    private IVMSNetSDKResource mVmsNetSDK = null;
    /** GlobalApplication 派生自Application管理全局数据*/
    private GlobalApplication mGlobalApplication = null;
    /** UserInformation 用户登入数据*/
    private UserInformation mUserInformation = null;
    /** 地址*/
    private String mAddress = "";
    /** 登入成功后返回的ID，用户每次调用接口传入*/
    private String mSessionID = "";
    /** 可视设备ID */
    private String mCameraID = "";
    /** 可视设备详情 */
    private CameraInfoEx mCameraInfoEx = null;
    /** 回调 */
    private CameraDetailCallback mCallback = null;
    
    /***
     * 功能: CameraDetailControl构造函数<br>
     * <p>
     * @param context 上下文
     */
    public CameraDetailControl(Context context)
    {
        // The SDK singleton is used by default; setVMSNetSDK can swap in another
        // IVMSNetSDKResource.
        mVmsNetSDK = VMSNetSDK.getInstance();
        // 取出保存的数据
        mGlobalApplication = (GlobalApplication) context.getApplicationContext();
        if (mGlobalApplication != null)
        {
            mUserInformation = mGlobalApplication.getUserInformation();
        }
        // Without user information, the address and session id keep their initial values.
        if (mUserInformation != null)
        {
            mAddress = mUserInformation.getServerAddress();
            mSessionID = mUserInformation.getSessionId();
        }
        // getCameraInfoEx fills this one object in place, and it is the object passed to the
        // success callback, so a later call refills the same instance.
        mCameraInfoEx = new CameraInfoEx();
    }

    /***
     * 功能: 设置SDK接口类<br>
     * <p>
     * @param vmsNetSDK SDK接口类
     */
    public void setVMSNetSDK(IVMSNetSDKResource vmsNetSDK)
    {
        mVmsNetSDK = vmsNetSDK;
    }

    /***
     * 功能: 设置回调<br>
     * <p>
     * @param callback 回调
     */
    public void setCallback(CameraDetailCallback callback)
    {
        mCallback = callback;
    }
    
    /***
     * 功能: 获取可视设备扩展信息<br>
     * <p>
     * @param cameraId 可视设备ID
     */
    public void getCameraInfo(String cameraId)
    {
        mCameraID = cameraId;
        // The id is stored even when the call is skipped. When the SDK or the address is null, no
        // callback fires.
        if (mVmsNetSDK != null && mAddress != null)
        {
            boolean ret = mVmsNetSDK.getCameraInfoEx(mAddress, mSessionID, mCameraID, mCameraInfoEx);
            if (mCallback != null)
            {
                if (ret)
                {
                    mCallback.detailCallback(GET_CAMERA_DETAILS_SUCCESS, mCameraInfoEx);
                }
                else
                {
                    // The failure payload is the SDK's last error code, which the activity shows
                    // as "(N<code>)".
                    mCallback.detailCallback(GET_CAMERA_DETAILS_FAIL, mVmsNetSDK.getLastErrorCode());
                }
            }
        }
    }


    /***
     * 功能: 添加收藏<br>
     * <p>
     */
    public void collectCamera()
    {
        // mCameraInfoEx is set in the constructor, so this guard depends only on the SDK
        // reference.
        if (mVmsNetSDK != null && mCameraInfoEx != null)
        {
            boolean ret = mVmsNetSDK.collectCamera(mAddress, mSessionID, mCameraID, 1);
            if (mCallback != null)
            {
                if (ret)
                {
                    mCallback.detailCallback(102, null);
                }
                else
                {
                    mCallback.detailCallback(103, mVmsNetSDK.getLastErrorCode());
                }
            }
        }
    }

    /***
     * 功能: 取消收藏<br>
     * <p>
     */
    public void discollectCamera()
    {
        if (mVmsNetSDK != null && mCameraInfoEx != null)
        {
            // Uses the same server address, session and stored camera id as collectCamera; success
            // reports 100, and failure reports 101 with the SDK's last error code.
            boolean ret = mVmsNetSDK.discollectCamera(mAddress, mSessionID, mCameraID, 1);
            if (mCallback != null)
            {
                if (ret)
                {
                    mCallback.detailCallback(100, null);
                }
                else
                {
                    mCallback.detailCallback(101, mVmsNetSDK.getLastErrorCode());
                }
            }
        }
    }


}
