/*
 * Converts an SDK CameraInfoEx into a CameraListItemData by copying seventeen fields one to one
 * through their getters, with no conversion or validation. A null input is logged as an error and
 * yields null, so callers must handle a null result.
 */
package com.velvimex.resourcelist.module.factory;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.velvimex.base.util.CLog;
import com.velvimex.resourcelist.module.CameraListItemData;

/**
 * <p> Title: CameraDetailInfoFactory.java</p>
 * <p> Description: 设备详情数据工厂 </p>
 */
public class CameraDetailInfoFactory
{
    private static final String TAG = "CameraDetailInfoFactory";
    public static CameraListItemData creatCameraDetail(CameraInfoEx data)
    {
        CameraListItemData cameraInfo = null;
        // The null check runs before allocation, so a null input returns null rather than an empty
        // item.
        if(null == data)
        {
            CLog.e(TAG,"creatCameraDetail,param error.");
            return cameraInfo;
        }
        cameraInfo = new CameraListItemData();
        cameraInfo.id                 =  data.getId();
        cameraInfo.cameraType         =  data.getType();
        cameraInfo.deviceID           =  data.getDeviceId();
        cameraInfo.name               =  data.getName();
        cameraInfo.isPTZControl       =  data.isPTZControl();
        cameraInfo.isOnLine           =  data.isOnline();
        cameraInfo.recordPos          =  data.getRecordPos();
        cameraInfo.userCapability     =  data.getUserCapability();
        cameraInfo.acsIP              =  data.getAcsIP();
        cameraInfo.acsPort            =  data.getAcsPort();
        cameraInfo.channelNo          =  data.getChannelNo();
        cameraInfo.collectedFlag      =  data.getCollectedFlag();
        cameraInfo.groupID            =  data.getGroupId();
        cameraInfo.cascadeFlag        =  data.getCascadeFlag();
        cameraInfo.deviceNetId        =  data.getDeviceNetId();
        cameraInfo.latitude           =  data.getLatitude();
        cameraInfo.longitude          =  data.getLongitude();
        return cameraInfo;
    }

}
