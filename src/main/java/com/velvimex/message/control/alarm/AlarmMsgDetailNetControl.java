/*
 * Fetches an alarm push message's detail and a camera's detail, reads the KMS token, marks a
 * message by id, and builds picture download URLs, all through SDK calls made on the caller's
 * thread. Message calls go through mVmsNetSDK and the camera lookup goes through
 * mVmsNetSDKResource; both start as the same SDK singleton, and each setVMSNetSDK overload
 * replaces only one of them. getAlarmMsgDetail reports through the registered callback rather than
 * a return value, while the other methods return their result directly. getDownloadUrl appends the
 * token stored by the most recent getKmsToken call, so KMS links carry a fetched token only after
 * that call.
 */
package com.velvimex.message.control.alarm;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKMsg;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKResource;
import com.hikvision.vmsnetsdk.netLayer.mag.kms.KmsInfo;
import com.velvimex.base.control.BaseNetControl;
import com.velvimex.message.control.alarm.intf.AlarmMsgDetailNetControlCallBack;
import com.velvimex.message.module.AlarmPushMsgDetail;
import com.velvimex.message.module.factory.AlarmPushMsgDetailFactory;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.resourcelist.module.factory.CameraDetailInfoFactory;
import com.mobile.util.CLog;

/**
 * 获取告警推送消息详情网络层
 */
public class AlarmMsgDetailNetControl extends BaseNetControl
{
    /**
     * log标签
     */
    private static final String TAG = "AlarmMsgDetailNetControl";
    
    /**
     * http协议头部
     */
    private static final String HEAD_HTTP = "http://";
    
    /**
     * https协议头部
     */
    private static final String HEAD_HTTPS = "https://";
    
    /**
     * ftp协议头部
     */
    private static final String HEAD_FTP = "ftp://";
    
    /**
     * SDK对象
     */
    private IVMSNetSDKMsg mVmsNetSDK = VMSNetSDK.getInstance();
    
    /**
     * SDK对象
     */
    private IVMSNetSDKResource mVmsNetSDKResource = VMSNetSDK.getInstance();
    
    /**
     * 回调
     */
    private AlarmMsgDetailNetControlCallBack mAlarmMsgDetailNetControlCallBack;
    
    /**
     * Kms Token
     */
    private String mKmsToken = "";
    
    /**
     * 设置SDK对象
     * 
     * @param vmsNetSDK SDK对象
     */
    public void setVMSNetSDK(IVMSNetSDKMsg vmsNetSDK)
    {
        // Replaces only the object used for message calls; the camera lookup keeps using
        // mVmsNetSDKResource.
        mVmsNetSDK = vmsNetSDK;
    }
    
    /**
     * 设置SDK对象
     * 
     * @param vmsNetSDK SDK对象
     */
    public void setVMSNetSDK(IVMSNetSDKResource vmsNetSDK)
    {
        // Replaces only the object used by getCameraDetailInfo; message calls are unaffected.
        mVmsNetSDKResource = vmsNetSDK;
    }
    
    /**
     * 设置回调
     * 
     * @param callBack 回调
     */
    public void setAlarmMsgDetailNetControlCallBack(AlarmMsgDetailNetControlCallBack callBack)
    {
        // Null is accepted, and getAlarmMsgDetail then finishes without notifying anyone.
        mAlarmMsgDetailNetControlCallBack = callBack;
    }
    
    /**
     * 获取详细信息
     * 
     * @param serAddr 服务器地址
     * @param sessionID sessionID
     * @param alarmMsgID 消息ID
     */
    public void getAlarmMsgDetail(String serAddr, String sessionID, String alarmMsgID)
    {
        // With no SDK object nothing is requested and neither callback fires, so the caller hears
        // nothing back.
        if (null != mVmsNetSDK)
        {
            // new一个sdk类，用来调用后台接口获取返回值
            SDKAlarmBulletinDetail sdkAlarmBltnDetail = new SDKAlarmBulletinDetail();
            // The SDK fills sdkAlarmBltnDetail in place and signals success only through the
            // returned flag.
            boolean bRet = mVmsNetSDK.getAlarmMsgDetail(serAddr, sessionID, alarmMsgID, sdkAlarmBltnDetail);
            if (bRet)
            {
                AlarmPushMsgDetail alarmMsgDetail = AlarmPushMsgDetailFactory.creatAlarmMsgDetail(sdkAlarmBltnDetail);
                // On newer platforms the coordinates are copied unchanged, overwriting whatever
                // the factory set.
                if (mVmsNetSDK.isPlatformNew())
                {
                    CLog.i(TAG, "getAlarmMsgDetail,sdkAlarmBltnDetail.getLatitude()" + sdkAlarmBltnDetail.getLatitude()
                            + ",sdkAlarmBltnDetail.getLongitude():" + sdkAlarmBltnDetail.getLongitude());
                    alarmMsgDetail.setLatitude(sdkAlarmBltnDetail.getLatitude());
                    alarmMsgDetail.setLongitude(sdkAlarmBltnDetail.getLongitude());
                }
                else
                {
                    CLog.i(TAG, "getAlarmMsgDetail,sdkAlarmBltnDetail.getLatitude()" + sdkAlarmBltnDetail.getLatitude()
                            + ",sdkAlarmBltnDetail.getLongitude():" + sdkAlarmBltnDetail.getLongitude());
                    // On older platforms the raw value is divided by 360000 as a double, so
                    // 10800000 becomes 30.0 and 18000 becomes 0.05 instead of being truncated.
                    alarmMsgDetail.setLatitude(sdkAlarmBltnDetail.getLatitude() / 360000D);
                    alarmMsgDetail.setLongitude(sdkAlarmBltnDetail.getLongitude() / 360000D);
                    CLog.i(TAG, "getAlarmMsgDetail,alarmMsgDetail.getLatitude()" + alarmMsgDetail.getLatitude()
                            + ",alarmMsgDetail.getLongitude():" + alarmMsgDetail.getLongitude());
                }
                if (null != mAlarmMsgDetailNetControlCallBack)
                {
                    mAlarmMsgDetailNetControlCallBack.handleGetDetailSuccess(alarmMsgDetail);
                }
            }
            else
            {
                // The error code and description are read right after the failed call, before any
                // other SDK call could replace them.
                int errorCode = mVmsNetSDK.getLastErrorCode();
                String errorDesc = mVmsNetSDK.getLastErrorDesc();
                com.velvimex.base.util.CLog.e(TAG, "getAlarmMsgDetail fail,errorCode:" + errorCode);
                if (null != mAlarmMsgDetailNetControlCallBack)
                {
                    mAlarmMsgDetailNetControlCallBack.handleGetDetailFail(errorCode, errorDesc);
                }
            }
        }
    }
    
    /**
     * 查询kms token
     * 
     * @return kms token
     */
    public String getKmsToken()
    {
        // Returning early leaves the stored token untouched for later getDownloadUrl calls.
        if (null == mVmsNetSDK)
        {
            return "";
        }
        KmsInfo kmsInfo = mVmsNetSDK.getKmsInfo();
        
        // When the SDK returns no KMS info, the previously stored token is kept and returned
        // again.
        if (null != kmsInfo)
        {
            mKmsToken = kmsInfo.getKmsToken();
        }
        
        // Only whether a token is present is logged, never its value.
        com.velvimex.base.util.CLog.e(TAG, "mKmsToken is "
                + ((null == mKmsToken || mKmsToken.length() == 0) ? "empty" : "set"));
        
        return mKmsToken;
    }
    
    /**
     * 获取摄像头详情
     * 
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param cameraId 摄像头id
     * @return 摄像头详情
     */
    public CameraListItemData getCameraDetailInfo(String serAddr, String sessionID, String cameraId)
    {
        CameraListItemData cameraDetailInfoTemp = null;
        // A null or empty id, or a missing resource SDK, yields null without contacting the
        // server.
        if ((null == cameraId) || (cameraId.length() <= 0) || (null == mVmsNetSDKResource))
        {
            com.velvimex.base.util.CLog.e(TAG, "getCameraDetailInfo,param error.cameraId:" + cameraId);
        }
        else
        {
            // new一个sdk类，用来调用后台接口获取返回值
            CameraInfoEx sdkCameraDetail = new CameraInfoEx();
            
            boolean bRet = mVmsNetSDKResource.getCameraInfoEx(serAddr, sessionID, cameraId, sdkCameraDetail);
            
            // A failure is only logged at debug level, and the caller sees null, the same as for
            // bad parameters.
            if (!bRet)
            {
                int errorCode = mVmsNetSDKResource.getLastErrorCode();
                com.velvimex.base.util.CLog.d(TAG, "getCameraDetailInfo,errorCode:" + errorCode);
            }
            else
            {
                cameraDetailInfoTemp = CameraDetailInfoFactory.creatCameraDetail(sdkCameraDetail);
            }
        }
        return cameraDetailInfoTemp;
    }
    
    /**
     * 标记消息
     * 
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param bulletinId 消息id
     * @return 是否标记成功
     */
    public boolean checkMsgById(String serAddr, String sessionID, String bulletinId)
    {
        boolean result = false;
        
        // Invalid input returns false without a request and without reading any error code.
        if ((null == bulletinId) || bulletinId.equals("") || (null == mVmsNetSDK))
        {
            return result;
        }
        
        boolean bRet = mVmsNetSDK.checkMsgByID(serAddr, sessionID, bulletinId);
        if (!bRet)
        {
            int errorCode = mVmsNetSDK.getLastErrorCode();
            com.velvimex.base.util.CLog.e(TAG, "checkMsgById fail,errorCode:" + errorCode);
        }
        else
        {
            result = true;
        }
        return result;
    }
    
    /**
     * 获取下载图片地址
     * 
     * @param url url
     * @param magIp mag的ip
     * @param magPort mag的端口
     * @return 下载图片地址
     */
    public String getDownloadUrl(String url, String magIp, int magPort)
    {
        com.velvimex.base.util.CLog.e(TAG, "getDownloadUrl :: " + url);
        com.velvimex.base.util.CLog.e(TAG, "magIp :: " + magIp);
        com.velvimex.base.util.CLog.e(TAG, "magPort :: " + magPort);
        String loadUrl = null;
        int minPictureUrlLength = HEAD_HTTP.length();
        
        if ((null == url) || (url.length() < minPictureUrlLength))
        {
            return loadUrl;
        }
        
        // The scheme of the built link follows the singleton's protocol setting, not either
        // injected SDK object.
        boolean bHttps = VMSNetSDK.getInstance().isHttpsProtocol();
        
        String header = HEAD_HTTP;
        if (bHttps)
        {
            header = HEAD_HTTPS;
        }
        
        if (!url.contains(HEAD_FTP))
        {
            if (magIp != null)
            {
                // The url is sent as the file id, so url "abc" with port 80 gives header + magIp +
                // ":80/kms/services/rest/dataInfoService/downloadFile?id=abc&token=" followed by
                // mKmsToken.
                loadUrl =
                    header + magIp + ":" + magPort + "/kms/services/rest/dataInfoService/downloadFile?id=" + url
                        + "&token=" + mKmsToken;
            }
            else
            {
                // Without a gateway address the url is returned unchanged.
                loadUrl = url;
            }
        }
        else
        {
            int ftpIndex = url.indexOf("/", HEAD_FTP.length());
            if (-1 == ftpIndex)
            {
                return loadUrl;
            }
            String tempPictureUrl = url.substring(ftpIndex + 1);
            com.velvimex.base.util.CLog.d(TAG, "getDownloadUrl, after hanlde pictureUrl:" + tempPictureUrl);
            if (magIp != null)
            {
                // The built link has the form header + magIp + ":" + magPort +
                // "/mag/download?ftpPath=pic/a.jpg".
                loadUrl = header + magIp + ":" + magPort + "/mag/download?ftpPath=" + tempPictureUrl;
            }
            else
            {
                loadUrl = url;
            }
            com.velvimex.base.util.CLog.i(TAG, "getDownloadUrl,loadUrl:" + loadUrl);
        }
        
        return loadUrl;
    }
    
}
