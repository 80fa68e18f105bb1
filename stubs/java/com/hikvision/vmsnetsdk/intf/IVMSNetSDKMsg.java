// Stand-in for the platform client SDK's message interface (com.hikvision.vmsnetsdk.intf.IVMSNetSDKMsg).
package com.hikvision.vmsnetsdk.intf;

import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;
import com.hikvision.vmsnetsdk.SDKBulletin;
import com.hikvision.vmsnetsdk.SDKBulletinDetail;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.hikvision.vmsnetsdk.netLayer.mag.kms.KmsInfo;

import java.util.List;

/**
 * The bulletin and alarm calls, as the app's message controls reach them. See VMSNetSDK.
 */
public interface IVMSNetSDKMsg {

    boolean getMsgList(String servAddr, String sessionID, int count, List<SDKBulletin> list);

    boolean getMsgHistoryList(String servAddr, String sessionID, String lastBulletinID, String type, int count,
            List<SDKBulletin> list);

    boolean getMsgDetailList(String servAddr, String sessionID, String type, int count,
            List<SDKBulletinDetail> list);

    boolean getMsgDetailHistoryList(String servAddr, String sessionID, String lastBulletinID, String type,
            int count, List<SDKBulletinDetail> list);

    boolean getMsgDetail(String servAddr, String sessionID, String bulletinID, SDKBulletinDetail detail);

    boolean getAlarmMsgDetail(String servAddr, String sessionID, String bulletinID,
            SDKAlarmBulletinDetail detail);

    boolean getUnreadMsgCount(String servAddr, String sessionID, SDKUnBullentinCount count);

    boolean checkMsgByID(String servAddr, String sessionID, String bulletinID);

    boolean checkMsgByType(String servAddr, String sessionID, String type);

    boolean deleteMsgByID(String servAddr, String sessionID, String bulletinID);

    boolean deleteMsgByType(String servAddr, String sessionID, String type);

    KmsInfo getKmsInfo();

    boolean isPlatformNew();

    int getLastErrorCode();

    String getLastErrorDesc();
}
