package com.velvimex.live.control;

import android.os.Handler;
import android.os.Message;

import com.hikvision.ehome.BaseMsgCBk;
import com.hikvision.ehome.EhomeTalkInfo;
import com.hikvision.ehome.EhomeTalkSDK;
import com.velvimex.base.util.CLog;
import com.velvimex.live.module.TalkCallInfo;

/**
 * Two-way talk with a camera's device through EhomeTalkSDK. Results go to the handler as the
 * screen's talk messages, with the window index in arg1: 1001 started, 1002 start failed, 1003
 * stopped, 1004 stop failed. The SDK's own codes (its connect errors are also 1001-1004) are never
 * passed on as they are.
 */
public class TalkControl {
    private static final String TAG = "TalkControl";

    public static final int MSG_START_TALK_SUCCESS = 1001;
    public static final int MSG_START_TALK_FAIL = 1002;
    public static final int MSG_STOP_TALK_SUCCESS = 1003;
    public static final int MSG_STOP_TALK_FAIL = 1004;

    /** The control whose talk the SDK's messages belong to (the SDK is one per process). */
    private static volatile TalkControl sCurrent;
    private static boolean sRegistered = false;
    private static boolean sInited = false;

    private static final BaseMsgCBk MSG_CALLBACK = new BaseMsgCBk() {
        @Override
        public void onBaseMsgCBK(int msgType, int msgCode, byte[] msgText) {
            TalkControl control = sCurrent;
            if (control != null) {
                control.onSdkMessage(msgType, msgCode);
            }
        }
    };

    private Handler mHandler;
    /** Window whose talk is starting or running, -1 for none. */
    private int mTalkIndex = -1;
    private boolean mStarting = false;
    private boolean mTalking = false;

    public TalkControl(Handler handler) {
        mHandler = handler;
    }

    /** Stops a running talk, then starts one with the given device for window idx. */
    public boolean reStartTalk(TalkCallInfo info, int idx) {
        if (mTalking || mStarting) {
            stopTalk();
        }
        return startTalk(info, idx);
    }

    /** Starts a talk with the device of info for window idx; the outcome comes as 1001 or 1002. */
    public synchronized boolean startTalk(TalkCallInfo info, int idx) {
        if (info == null || info.servIP == null || info.servIP.length() == 0 || info.toUserID == null) {
            CLog.e(TAG, "startTalk() no talk server or device");
            post(MSG_START_TALK_FAIL, idx);
            return false;
        }
        EhomeTalkSDK sdk = EhomeTalkSDK.getInstan();
        if (!initSdk(sdk)) {
            post(MSG_START_TALK_FAIL, idx);
            return false;
        }
        EhomeTalkInfo talkInfo = new EhomeTalkInfo();
        talkInfo.type = "talk";
        talkInfo.toIp = info.servIP;
        talkInfo.toPort = info.servPort;
        talkInfo.deviceID = info.toUserID;
        talkInfo.devIndexCode = info.toUserID;
        talkInfo.fromIp = "";
        talkInfo.fromPort = 0;
        talkInfo.voiceChan = 1;

        sCurrent = this;
        mTalkIndex = idx;
        mStarting = true;
        boolean ret = sdk.startTalk(talkInfo);
        if (!ret && mStarting) {
            mStarting = false;
            post(MSG_START_TALK_FAIL, idx);
        }
        return ret;
    }

    /** Stops the running talk; 1003 or 1004 follows. Without a talk there is nothing to stop. */
    public synchronized boolean stopTalk() {
        if (!mTalking && !mStarting) {
            return true;
        }
        int idx = mTalkIndex;
        boolean ret = EhomeTalkSDK.getInstan().stopTalk();
        mStarting = false;
        if (ret) {
            mTalking = false;
            mTalkIndex = -1;
            post(MSG_STOP_TALK_SUCCESS, idx);
        } else {
            post(MSG_STOP_TALK_FAIL, idx);
        }
        return ret;
    }

    private static boolean initSdk(EhomeTalkSDK sdk) {
        synchronized (TalkControl.class) {
            if (!sRegistered) {
                sdk.regMsgCallBack(MSG_CALLBACK);
                sRegistered = true;
            }
            if (!sInited) {
                try {
                    sInited = sdk.init();
                } catch (UnsatisfiedLinkError e) {
                    CLog.e(TAG, "talk library not loaded: " + e.getMessage());
                    sInited = false;
                }
            }
            return sInited;
        }
    }

    /** Maps the SDK's message onto the screen's talk messages. */
    private synchronized void onSdkMessage(int msgType, int msgCode) {
        if (msgType == BaseMsgCBk.TYPE_START_TALK) {
            if (!mStarting) {
                return;
            }
            mStarting = false;
            if (msgCode == BaseMsgCBk.START_SUCCESS) {
                mTalking = true;
                post(MSG_START_TALK_SUCCESS, mTalkIndex);
            } else {
                post(MSG_START_TALK_FAIL, mTalkIndex);
            }
        } else if (msgType == BaseMsgCBk.TYPE_CONNECT || msgType == BaseMsgCBk.TYPE_HEARTBEAT) {
            // a lost connection ends the talk
            if (mStarting) {
                mStarting = false;
                post(MSG_START_TALK_FAIL, mTalkIndex);
            } else if (mTalking) {
                mTalking = false;
                EhomeTalkSDK.getInstan().stopTalk();
                post(MSG_STOP_TALK_SUCCESS, mTalkIndex);
                mTalkIndex = -1;
            }
        }
    }

    private void post(int what, int idx) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what);
            msg.arg1 = idx;
            mHandler.sendMessage(msg);
        }
    }
}
