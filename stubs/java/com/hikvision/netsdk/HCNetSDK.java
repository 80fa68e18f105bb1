// Stand-in for com.hikvision.netsdk.HCNetSDK, the device SDK: logs into the devices of the data file
// (see DeviceData) and searches their recorded files. Error codes as the SDK numbers them.
package com.hikvision.netsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HCNetSDK {

    public static final int NET_DVR_NOERROR = 0;
    public static final int NET_DVR_PASSWORD_ERROR = 1;
    public static final int NET_DVR_NOINIT = 3;
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    public static final int NET_DVR_PARAMETER_ERROR = 17;
    public static final int NET_DVR_USERNOTEXIST = 47;

    public static final int NET_DVR_FILE_SUCCESS = 1000;
    public static final int NET_DVR_FILE_NOFIND = 1001;
    public static final int NET_DVR_ISFINDING = 1002;
    public static final int NET_DVR_NOMOREFILE = 1003;

    private static final int SDK_VERSION = 0x04000000;
    private static final int ALL = 0xff;

    private static HCNetSDK sInstance;

    private boolean mInit;
    private int mLastError = NET_DVR_NOERROR;
    private int mNextId;
    private final Map<Integer, DeviceData.Device> mLogins = new HashMap<Integer, DeviceData.Device>();
    private final Map<Integer, List<DeviceData.RecordFile>> mFinds =
            new HashMap<Integer, List<DeviceData.RecordFile>>();
    private final Map<Integer, Integer> mFindPos = new HashMap<Integer, Integer>();

    public static synchronized HCNetSDK getInstance() {
        if (sInstance == null) {
            sInstance = new HCNetSDK();
        }
        return sInstance;
    }

    public synchronized boolean NET_DVR_Init() {
        mInit = true;
        mLastError = NET_DVR_NOERROR;
        return true;
    }

    public int NET_DVR_GetSDKVersion() {
        return SDK_VERSION;
    }

    public synchronized int NET_DVR_GetLastError() {
        return mLastError;
    }

    /** Returns a login id (0 or more), or -1 with the reason in NET_DVR_GetLastError. */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
            NET_DVR_DEVICEINFO_V30 deviceInfo) {
        if (!mInit) {
            return fail(NET_DVR_NOINIT);
        }
        if (ip == null || user == null || password == null || deviceInfo == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        DeviceData.Device device = DeviceData.find(DeviceData.load(), ip, port);
        if (device == null) {
            return fail(NET_DVR_NETWORK_FAIL_CONNECT);
        }
        if (!DeviceData.checkUser(device, user, password)) {
            return fail(NET_DVR_PASSWORD_ERROR);
        }
        deviceInfo.sSerialNumber = device.serial;
        deviceInfo.byChanNum = (byte) device.channels.size();
        int first = 0;
        for (DeviceData.Channel c : device.channels) {
            first = first == 0 ? c.no : Math.min(first, c.no);
        }
        deviceInfo.byStartChan = (byte) first;
        int id = mNextId++;
        mLogins.put(id, device);
        mLastError = NET_DVR_NOERROR;
        return id;
    }

    /** The device of a login id, or null when that id is not logged in. */
    public synchronized DeviceData.Device loggedInDevice(int loginId) {
        return mLogins.get(loginId);
    }

    /** Starts a search; returns a find handle (0 or more) or -1. */
    public synchronized int NET_DVR_FindFile_V30(int loginId, NET_DVR_FILECOND cond) {
        DeviceData.Device device = mLogins.get(loginId);
        if (device == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        if (cond == null || device.channel(cond.lChannel) == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        long start = cond.struStartTime.toMillis();
        long stop = cond.struStopTime.toMillis();
        List<DeviceData.RecordFile> found = new ArrayList<DeviceData.RecordFile>();
        for (DeviceData.RecordFile f : DeviceData.files(device)) {
            if (f.channel == cond.lChannel && f.start <= stop && f.stop >= start
                    && (cond.dwFileType == ALL || cond.dwFileType == f.type)
                    && (cond.dwIsLocked == ALL || cond.dwIsLocked == f.locked)) {
                found.add(f);
            }
        }
        int handle = mNextId++;
        mFinds.put(handle, found);
        mFindPos.put(handle, 0);
        mLastError = NET_DVR_NOERROR;
        return handle;
    }

    /** 1000 and the next file in data, 1001 when the search found none, 1003 after the last, -1. */
    public synchronized int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 data) {
        List<DeviceData.RecordFile> found = mFinds.get(findHandle);
        if (found == null || data == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (found.isEmpty()) {
            return NET_DVR_FILE_NOFIND;
        }
        int pos = mFindPos.get(findHandle);
        if (pos >= found.size()) {
            return NET_DVR_NOMOREFILE;
        }
        DeviceData.RecordFile f = found.get(pos);
        mFindPos.put(findHandle, pos + 1);
        data.sFileName = f.name;
        data.byFileType = (byte) f.type;
        data.byLocked = (byte) f.locked;
        data.dwFileSize = f.size;
        data.struStartTime.setMillis(f.start);
        data.struStopTime.setMillis(f.stop);
        data.sCardNum = f.card;
        return NET_DVR_FILE_SUCCESS;
    }

    public synchronized boolean NET_DVR_FindClose_V30(int findHandle) {
        mFindPos.remove(findHandle);
        if (mFinds.remove(findHandle) == null) {
            mLastError = NET_DVR_PARAMETER_ERROR;
            return false;
        }
        return true;
    }

    private int fail(int error) {
        mLastError = error;
        return -1;
    }
}
