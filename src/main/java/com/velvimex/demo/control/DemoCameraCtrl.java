/*
 * Logs into one platform with credentials from string resources and a device id, then walks its
 * tree breadth-first to collect every camera. getCameraList drains a queue of control-unit ids
 * before each region id, asks getPages for the children and cameras of each node page by page, and
 * hands cameras to addCameras, which wraps them with the server address and session id.
 * loginDemoPlatform must succeed first, because getCameraList refuses to run without a session id.
 * One shared instance holds that session, and a visited set within each call stops repeated nodes
 * and duplicate cameras.
 */
package com.velvimex.demo.control;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.util.CLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Logs into the demo platform (address and account from the demo_* string resources) and lists
 * all of its cameras, walking control units and regions from the root.
 */
public class DemoCameraCtrl {

    private static final String TAG = "DemoCameraCtrl";

    /** Page size of the list requests; a shorter page is the last one. */
    private static final int NUM_PER_PAGE = 20;

    /**
     * Created by the first getInstance call that passes a non-null context; contexts passed later
     * are ignored.
     */
    private static DemoCameraCtrl sInstance;

    private final Context mContext;
    private VMSNetSDK mVMSNetSDK;
    private String mServerAddress;
    private String mSessionId;

    private DemoCameraCtrl(Context context) {
        // Keeping the application context means the shared instance holds no Activity; the given
        // context is used only when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mVMSNetSDK = VMSNetSDK.getInstance();
    }

    public static synchronized DemoCameraCtrl getInstance(Context context) {
        // A null context before any instance exists returns null rather than building one.
        if (sInstance == null && context != null) {
            sInstance = new DemoCameraCtrl(context);
        }
        return sInstance;
    }

    /**
     * Logs into the demo platform; on success the session is kept for getCameraList.
     */
    public boolean loginDemoPlatform() {
        // The SDK is fetched again here in case the constructor got null.
        if (mVMSNetSDK == null) {
            mVMSNetSDK = VMSNetSDK.getInstance();
            if (mVMSNetSDK == null) {
                CLog.e(TAG, "loginDemoPlatform, mVMSNetSDK == null");
                return false;
            }
        }
        String address = mContext.getString(R.string.demo_server_address);
        String userName = mContext.getString(R.string.demo_user_name);
        String password = mContext.getString(R.string.demo_password);
        ServInfo servInfo = new ServInfo();
        // login fills servInfo, which is where the session id comes from; getMacAddress supplies
        // the device identifier.
        boolean ret = mVMSNetSDK.login(address, userName, password, getMacAddress(), servInfo);
        if (!ret) {
            CLog.e(TAG, "loginDemoPlatform fail, errorCode:" + mVMSNetSDK.getLastErrorCode());
            // Clearing the session makes getCameraList refuse until the next successful login.
            mSessionId = null;
            return false;
        }
        // The address is stored so that every list request and each DemoCamera target the server
        // that issued the session.
        mServerAddress = address;
        mSessionId = servInfo.getSessionID();
        return true;
    }

    /**
     * Adds every camera of the demo platform to cameraList (after loginDemoPlatform).
     *
     * @return false when not logged in or a request failed for another reason than "no data"
     */
    public boolean getCameraList(LinkedList<DemoCamera> cameraList) {
        if (cameraList == null || mVMSNetSDK == null || mSessionId == null) {
            CLog.e(TAG, "getCameraList, not logged in");
            return false;
        }
        // Keys are prefixed "u", "r" and "c" so that a unit, region and camera with the same id do
        // not collide, e.g. unit "5" and region "5" become "u5" and "r5".
        Set<String> visited = new HashSet<String>();
        LinkedList<String> ctrlUnits = new LinkedList<String>();
        LinkedList<String> regions = new LinkedList<String>();
        // The walk starts from control unit "0", the root.
        ctrlUnits.add("0");
        while (!ctrlUnits.isEmpty() || !regions.isEmpty()) {
            // A region is handled only while no control unit is waiting, so each unit reachable
            // from the root is expanded before the next region.
            if (!ctrlUnits.isEmpty()) {
                String unitId = ctrlUnits.removeFirst();
                // A unit already seen is skipped, which keeps the loop finite if the server lists
                // a node under more than one parent.
                if (!visited.add("u" + unitId)) {
                    continue;
                }
                List<ControlUnitInfo> units = new ArrayList<ControlUnitInfo>();
                // Any failed page aborts the whole listing with false; cameras already added to
                // cameraList stay there.
                if (!getPages(0, unitId, units)) {
                    return false;
                }
                for (ControlUnitInfo unit : units) {
                    ctrlUnits.add("" + unit.getControlUnitID());
                }
                if ("0".equals(unitId)) {
                    continue; // the root holds control units only
                }
                List<RegionInfo> unitRegions = new ArrayList<RegionInfo>();
                if (!getPages(1, unitId, unitRegions)) {
                    return false;
                }
                for (RegionInfo region : unitRegions) {
                    regions.add("" + region.getRegionID());
                }
                List<CameraInfo> cameras = new ArrayList<CameraInfo>();
                if (!getPages(2, unitId, cameras)) {
                    return false;
                }
                // Cameras are added after the unit's regions are queued but before those regions
                // are visited.
                addCameras(cameras, cameraList, visited);
            } else {
                String regionId = regions.removeFirst();
                if (!visited.add("r" + regionId)) {
                    continue;
                }
                List<RegionInfo> subRegions = new ArrayList<RegionInfo>();
                if (!getPages(3, regionId, subRegions)) {
                    return false;
                }
                for (RegionInfo region : subRegions) {
                    regions.add("" + region.getRegionID());
                }
                List<CameraInfo> cameras = new ArrayList<CameraInfo>();
                if (!getPages(4, regionId, cameras)) {
                    return false;
                }
                // A camera already added through its control unit is dropped here by the "c" key.
                addCameras(cameras, cameraList, visited);
            }
        }
        return true;
    }

    private void addCameras(List<CameraInfo> cameras, LinkedList<DemoCamera> cameraList, Set<String> visited) {
        for (CameraInfo info : cameras) {
            // Null entries are skipped, and a camera is added only the first time its id is seen
            // in this call.
            if (info == null || !visited.add("c" + info.getId())) {
                continue;
            }
            cameraList.add(new DemoCamera(info.getId(), info.getName(), info.getDeviceID(), mServerAddress, mSessionId));
        }
    }

    /**
     * Reads all pages of one list request into out. kind: 0 control units of a unit, 1 regions of
     * a unit, 2 cameras of a unit, 3 regions of a region, 4 cameras of a region. Error 160/161
     * (no more data) ends the list.
     */
    @SuppressWarnings("unchecked")
    private boolean getPages(int kind, String parentId, List<?> out) {
        // Pages are numbered from 1, and out collects all of them.
        int page = 1;
        while (true) {
            // Recording the size before the request lets the loop count only this page's items.
            int before = out.size();
            boolean ret;
            switch (kind) {
            case 0:
                ret = mVMSNetSDK.getControlUnitList(mServerAddress, mSessionId, parentId, NUM_PER_PAGE, page,
                        (List<ControlUnitInfo>) out);
                break;
            case 1:
                ret = mVMSNetSDK.getRegionListFromCtrlUnit(mServerAddress, mSessionId, parentId, NUM_PER_PAGE, page,
                        (List<RegionInfo>) out);
                break;
            case 2:
                ret = mVMSNetSDK.getCameraListFromCtrlUnit(mServerAddress, mSessionId, parentId, NUM_PER_PAGE, page,
                        (List<CameraInfo>) out);
                break;
            case 3:
                ret = mVMSNetSDK.getRegionListFromRegion(mServerAddress, mSessionId, parentId, NUM_PER_PAGE, page,
                        (List<RegionInfo>) out);
                break;
            default:
                ret = mVMSNetSDK.getCameraListFromRegion(mServerAddress, mSessionId, parentId, NUM_PER_PAGE, page,
                        (List<CameraInfo>) out);
                break;
            }
            if (!ret) {
                int errorCode = mVMSNetSDK.getLastErrorCode();
                // These codes end the list without failing, so the pages already read are kept.
                if (errorCode == 160 || errorCode == 161) {
                    return true;
                }
                CLog.e(TAG, "getPages kind:" + kind + " parent:" + parentId + " errorCode:" + errorCode);
                return false;
            }
            // A short page ends the loop: 45 items come as 20, 20 and 5, and the 5 stops it. A
            // full last page costs one more request, which ends with a short page or error
            // 160/161.
            if (out.size() - before < NUM_PER_PAGE) {
                return true;
            }
            page++;
        }
    }

    /** The device's MAC address for the login, or the Android id when there is none or only Wi-Fi's placeholder. */
    @SuppressWarnings("deprecation")
    private String getMacAddress() {
        String mac = null;
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }
        // Falls back to the Android id when Wi-Fi gives no address or only the fixed placeholder
        // value.
        if (mac == null || "02:00:00:00:00:00".equals(mac)) {
            mac = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return mac;
    }

    /**
     * A camera of the demo platform, with the server and session it was listed under (what
     * DemoLiveCtr needs to ask for its stream).
     */
    public static class DemoCamera implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String id;
        private final String name;
        private final String deviceId;
        private final String serverAddress;
        private final String sessionId;

        /**
         * Fields are final, so a camera keeps the session id current when it was listed, and a
         * later login does not update it.
         */
        public DemoCamera(String id, String name, String deviceId, String serverAddress, String sessionId) {
            this.id = id;
            this.name = name;
            this.deviceId = deviceId;
            this.serverAddress = serverAddress;
            this.sessionId = sessionId;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getServerAddress() {
            return serverAddress;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
