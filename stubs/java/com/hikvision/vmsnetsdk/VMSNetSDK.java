// Stand-in for the video-management platform client SDK (com.hikvision.vmsnetsdk.VMSNetSDK): no
// network; the platform's state is kept in memory, loaded from stubs/data/platform.json or the file
// the system property vmsnetsdk.platform.data names.
package com.hikvision.vmsnetsdk;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.hikvision.vmsnetsdk.intf.IVMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKMsg;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKResource;
import com.hikvision.vmsnetsdk.netLayer.mag.kms.KmsInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.AppInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.LatestAppResult;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.NetCallback;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.RequestResult;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The platform client. Every call answers from the platform state (see PlatformData) and its
 * arguments: success is true; on failure getLastErrorCode/getLastErrorDesc tell why (the calling
 * thread's last call; a thread that made none sees the last call of any thread).
 * <p>
 * Error codes: 126 the address is not the platform's (not reachable); 129 this platform does
 * not offer the call (new/old platform form, no server config, no gateway); 160 no such
 * resource (control unit, region, camera, device, GIS, app); 161 bad parameter; 162 session
 * not known (never issued, logged out, or the data was reloaded); 163 no such user; 164 wrong
 * password; 167 no such line; 169 camera offline; 173 account locked (plain login forms);
 * 207 favourite already in that state; 221 old password wrong (new platform change);
 * 230 the platform refuses the new password (text in getLastErrorDesc); 242 no phone bound
 * for the SMS code; 243 wrong SMS code. Message calls answer 160 when a list finds nothing or
 * a bulletin id is not the user's.
 * <p>
 * Login answers that are not plain success come as srcCode in ServInfo with a true result
 * (see ServInfo). The safe login forms ask for a captcha (20042) when the user is marked so or
 * has failed platform.captchaAfterFailedLogins times; they answer 20043 for a locked user.
 * Captcha codes and SMS codes are also written to the log (tag VMSNetSDK), where a tester reads
 * them as a user reads the picture or the phone.
 */
public class VMSNetSDK implements IVMSNetSDK, IVMSNetSDKResource, IVMSNetSDKMsg {
    private static final String TAG = "VMSNetSDK";

    private static final int ERR_NONE = 0;
    private static final int ERR_NOT_REACHED = 126;
    private static final int ERR_NOT_OFFERED = 129;
    private static final int ERR_NO_RESOURCE = 160;
    private static final int ERR_PARAM = 161;
    private static final int ERR_SESSION = 162;
    private static final int ERR_NO_USER = 163;
    private static final int ERR_PASSWORD = 164;
    private static final int ERR_NO_LINE = 167;
    private static final int ERR_OFFLINE = 169;
    private static final int ERR_LOCKED = 173;
    private static final int ERR_FAVOURITE_STATE = 207;
    private static final int ERR_OLD_PASSWORD = 221;
    private static final int ERR_PASSWORD_REFUSED = 230;
    private static final int ERR_NO_PHONE = 242;
    private static final int ERR_SMS_CODE = 243;
    private static final int ERR_NO_RECORD_PLAN = 180;

    private static final int SRC_OK = 200;
    private static final int SRC_FIRST_LOGIN = 20030;
    private static final int SRC_PWD_WEAK = 20031;
    private static final int SRC_PWD_STALE = 20032;
    private static final int SRC_NEED_CAPTCHA = 20042;
    private static final int SRC_LOCKED = 20043;
    private static final int SRC_CAPTCHA_WRONG = 20044;
    private static final int SRC_CAPTCHA_INVALID = 20045;

    // asynchronous results (see NetCallback)
    private static final int MSG_DOWNLOAD_FAIL = 1010;
    private static final int MSG_DOWNLOAD_PROGRESS = 1011;
    private static final int MSG_DOWNLOAD_DONE = 1012;
    private static final int MSG_CHECK_FAIL = 1302;
    private static final int MSG_CHECK_OK = 1303;
    private static final int CHECK_NOT_REACHED = 1304;
    private static final int CHECK_NO_PACKAGE = 1305;
    private static final int CHECK_NO_APP = 1306;

    private static final int NO_LEVEL = -1;
    private static final int NO_LINE = Integer.MIN_VALUE;

    private static VMSNetSDK sInstance;

    private PlatformData mData;
    private final SecureRandom mRandom = new SecureRandom();

    private volatile int mLastErrorCode;
    private volatile String mLastErrorDesc = "";
    private final ThreadLocal<Object[]> mThreadError = new ThreadLocal<Object[]>();

    private volatile boolean mSaveModel;
    private volatile NetCallback mCallback;
    private Handler mMainHandler;
    private volatile Download mDownload;

    private VMSNetSDK() {
    }

    /** @return the client; its state is read again when the data file or its path changed */
    public static VMSNetSDK getInstance() {
        synchronized (VMSNetSDK.class) {
            if (sInstance == null) {
                sInstance = new VMSNetSDK();
            }
        }
        sInstance.data();
        return sInstance;
    }

    /**
     * The platform state is read from a local data file in this stub, and read again whenever
     * PlatformData.isFrom rejects the current file. Every call below answers from that state. The
     * real client SDK sends each request to the platform over the network instead.
     */
    private synchronized PlatformData data() {
        File file = PlatformData.currentFile();
        if (mData == null || !mData.isFrom(file)) {
            mData = PlatformData.load(file);
        }
        return mData;
    }

    // errors

    public int getLastErrorCode() {
        Object[] own = mThreadError.get();
        return own != null ? (Integer) own[0] : mLastErrorCode;
    }

    public String getLastErrorDesc() {
        Object[] own = mThreadError.get();
        return own != null ? (String) own[1] : mLastErrorDesc;
    }

    private void setError(int code, String desc) {
        mLastErrorCode = code;
        mLastErrorDesc = desc;
        mThreadError.set(new Object[] {code, desc});
    }

    private boolean ok() {
        setError(ERR_NONE, "");
        return true;
    }

    private boolean fail(int code) {
        return fail(code, describe(code));
    }

    private boolean fail(int code, String desc) {
        setError(code, desc);
        CNetSDKLog.d(TAG, "fail " + code + ": " + desc);
        return false;
    }

    private static String describe(int code) {
        switch (code) {
        case ERR_NOT_REACHED:
            return "The platform cannot be reached at this address";
        case ERR_NOT_OFFERED:
            return "The platform does not offer this request";
        case ERR_NO_RESOURCE:
            return "No such resource";
        case ERR_PARAM:
            return "Bad request parameter";
        case ERR_SESSION:
            return "The session is not valid";
        case ERR_NO_USER:
            return "The user does not exist";
        case ERR_PASSWORD:
            return "Wrong user name or password";
        case ERR_NO_LINE:
            return "The line does not exist";
        case ERR_OFFLINE:
            return "The camera is offline";
        case ERR_LOCKED:
            return "The account is locked";
        case ERR_FAVOURITE_STATE:
            return "The camera is already in that state";
        case ERR_OLD_PASSWORD:
            return "The old password is wrong";
        case ERR_NO_PHONE:
            return "No phone is bound to the user";
        case ERR_SMS_CODE:
            return "Wrong verification code";
        case ERR_NO_RECORD_PLAN:
            return "The camera does not record on this medium";
        default:
            return "Request failed";
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    // platform

    /** @return true when the platform is a new (gateway based) one */
    public synchronized boolean isPlatformNew() {
        return data().newPlatform;
    }

    /** @return true when the platform is an old one with a gateway (MAG) */
    public synchronized boolean isPlatformOldWithMag() {
        PlatformData d = data();
        return !d.newPlatform && d.mag != null;
    }

    public synchronized boolean isHttpsProtocol() {
        return data().https;
    }

    /** @return true when the last login that reached the platform used a safe login form */
    public boolean ismIsSaveModel() {
        return mSaveModel;
    }

    public synchronized boolean getServerConfig(String servAddr, ServerConfig serverConfig, boolean isSafe) {
        PlatformData d = data();
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        if (!d.supportsServerConfig) {
            return fail(ERR_NOT_OFFERED);
        }
        if (serverConfig == null) {
            return fail(ERR_PARAM);
        }
        serverConfig.platformType = d.newPlatform ? ServerConfig.PLATFORM_V16 : ServerConfig.PLATFORM_V15;
        return ok();
    }

    public synchronized boolean getLineList(String servAddr, List<LineInfo> lineList) {
        PlatformData d = data();
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        if (d.newPlatform) {
            return fail(ERR_NOT_OFFERED);
        }
        if (lineList == null) {
            return fail(ERR_PARAM);
        }
        for (PlatformData.Line line : d.lines) {
            LineInfo info = new LineInfo();
            info.lineID = line.id;
            info.lineName = line.name;
            lineList.add(info);
        }
        return ok();
    }

    // login

    /** Safe login to a new platform (captcha, lock and password rules apply). */
    public synchronized boolean safeLoginNewPlatform(String servAddr, String userName, String password,
            String macAddr, int pwdLevel, String appType, String verifCode, String verifCodeKey,
            ServInfo servInfo, ServerConfig serverConfig) {
        return doLogin(servAddr, userName, password, macAddr, pwdLevel, NO_LINE, true, true,
                verifCode, verifCodeKey, servInfo);
    }

    /** Safe login to an old platform (captcha, lock and password rules apply; first line). */
    public synchronized boolean safeLoginOldPlatform(String servAddr, String userName, String password,
            String macAddr, int pwdLevel, String appType, String verifCode, String verifCodeKey,
            ServInfo servInfo, ServerConfig serverConfig) {
        return doLogin(servAddr, userName, password, macAddr, pwdLevel, NO_LINE, false, true,
                verifCode, verifCodeKey, servInfo);
    }

    /** Plain login to a new platform. */
    public synchronized boolean login(String servAddr, String userName, String password, String macAddr,
            ServInfo servInfo) {
        return doLogin(servAddr, userName, password, macAddr, NO_LEVEL, NO_LINE, true, false, null,
                null, servInfo);
    }

    /** Plain login to a new platform, with the domain the address was typed as. */
    public synchronized boolean login(String servAddr, String userName, String password, String macAddr,
            ServInfo servInfo, String domainAddr) {
        return doLogin(servAddr, userName, password, macAddr, NO_LEVEL, NO_LINE, true, false, null,
                null, servInfo);
    }

    /** Plain login to an old platform over a line. */
    public synchronized boolean login(String servAddr, String userName, String password, int lineID,
            String macAddr, int pwdLevel, ServInfo servInfo) {
        return doLogin(servAddr, userName, password, macAddr, pwdLevel, lineID, false, false, null,
                null, servInfo);
    }

    private boolean doLogin(String servAddr, String userName, String password, String macAddr,
            int pwdLevel, int lineId, boolean newForm, boolean safe, String verifCode,
            String verifCodeKey, ServInfo out) {
        PlatformData d = data();
        if (out == null) {
            return fail(ERR_PARAM);
        }
        clear(out);
        if (!d.isPlatformAddress(servAddr)) {
            out.loginRequestOk = false;
            return fail(ERR_NOT_REACHED);
        }
        out.loginRequestOk = true;
        mSaveModel = safe;
        if (d.newPlatform != newForm) {
            return fail(ERR_NOT_OFFERED);
        }
        if (isEmpty(userName) || password == null) {
            return fail(ERR_PARAM);
        }
        PlatformData.User user = d.users.get(userName);
        if (user == null) {
            return fail(ERR_NO_USER);
        }
        if (user.locked) {
            if (!safe) {
                return fail(ERR_LOCKED);
            }
            fillPlatform(d, out);
            out.srcCode = SRC_LOCKED;
            return ok();
        }
        if (safe && needsCaptcha(d, user)) {
            if (isEmpty(verifCode) || isEmpty(verifCodeKey)) {
                fillPlatform(d, out);
                issueCaptcha(d, out);
                out.srcCode = SRC_NEED_CAPTCHA;
                return ok();
            }
            PlatformData.Captcha captcha = d.captchas.remove(verifCodeKey);
            if (captcha == null || captcha.expiresAt < System.currentTimeMillis()) {
                fillPlatform(d, out);
                out.srcCode = SRC_CAPTCHA_INVALID;
                return ok();
            }
            if (!captcha.code.equalsIgnoreCase(verifCode.trim())) {
                fillPlatform(d, out);
                out.srcCode = SRC_CAPTCHA_WRONG;
                return ok();
            }
        }
        if (!user.password.equals(password)) {
            user.failedLogins++;
            if (d.lockAfterFailedLogins > 0 && user.failedLogins >= d.lockAfterFailedLogins) {
                user.locked = true;
            }
            return fail(ERR_PASSWORD);
        }
        int line = -1;
        if (!d.newPlatform) {
            if (lineId != NO_LINE && lineId != -1) {
                if (d.findLine(lineId) == null) {
                    return fail(ERR_NO_LINE);
                }
                line = lineId;
            } else if (!d.lines.isEmpty()) {
                line = d.lines.get(0).id;
            }
        }
        user.failedLogins = 0;
        fillPlatform(d, out);
        fillUser(user, out);
        int change = mustChangeCode(d, user, pwdLevel);
        if (change != 0) {
            String requestId = PlatformData.newId();
            d.modifyRequests.put(requestId, user);
            out.loginModifyPasswordId = requestId;
            out.srcCode = change;
            return ok();
        }
        openSession(d, user, macAddr, line, out);
        return ok();
    }

    /** Logs in again with an auto-login session a new platform issued before. */
    public synchronized boolean autoLogin(String servAddr, String autoSessionID, String macAddr,
            String domainAddr, String phoneIp, ServInfo servInfo) {
        PlatformData d = data();
        if (servInfo == null) {
            return fail(ERR_PARAM);
        }
        clear(servInfo);
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        servInfo.loginRequestOk = true;
        if (!d.newPlatform) {
            return fail(ERR_NOT_OFFERED);
        }
        PlatformData.User user = isEmpty(autoSessionID) ? null : d.autoSessions.get(autoSessionID);
        if (user == null || d.users.get(user.name) != user) {
            return fail(ERR_SESSION);
        }
        if (user.locked) {
            return fail(ERR_LOCKED);
        }
        fillPlatform(d, servInfo);
        fillUser(user, servInfo);
        int change = mustChangeCode(d, user, NO_LEVEL);
        if (change != 0) {
            String requestId = PlatformData.newId();
            d.modifyRequests.put(requestId, user);
            servInfo.loginModifyPasswordId = requestId;
            servInfo.srcCode = change;
            return ok();
        }
        PlatformData.Session session = openSession(d, user, macAddr, -1, servInfo);
        // the auto-login session stays the same
        d.autoSessions.remove(session.autoId);
        session.autoId = autoSessionID;
        servInfo.autoSessionID = autoSessionID;
        return ok();
    }

    /** @return a token for the session (plays streams, asks for an auto-login session), null on failure */
    public synchronized String getPlayToken(String sessionID) {
        PlatformData d = data();
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        if (session == null) {
            fail(ERR_SESSION);
            return null;
        }
        String token = PlatformData.newId();
        d.playTokens.put(token, session);
        ok();
        return token;
    }

    /** @return the auto-login session of the token's session (issued when it has none), null on failure */
    public synchronized String getAutoLoginSession(String playToken, int validDays) {
        PlatformData d = data();
        PlatformData.Session session = isEmpty(playToken) ? null : d.playTokens.get(playToken);
        if (session == null || d.sessions.get(session.id) != session) {
            fail(ERR_SESSION);
            return null;
        }
        if (isEmpty(session.autoId)) {
            session.autoId = PlatformData.newId();
            d.autoSessions.put(session.autoId, session.user);
        }
        ok();
        return session.autoId;
    }

    /** Forgets the session, its auto-login session and its tokens. */
    public synchronized boolean logout(String servAddr, String sessionID, String deviceId) {
        PlatformData d = data();
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.remove(sessionID);
        if (session == null) {
            return fail(ERR_SESSION);
        }
        if (!isEmpty(session.autoId)) {
            d.autoSessions.remove(session.autoId);
        }
        if (d.lastSession == session) {
            d.lastSession = null;
        }
        Iterator<Map.Entry<String, PlatformData.Session>> it = d.playTokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == session) {
                it.remove();
            }
        }
        return ok();
    }

    /** Fills a new captcha picture (Base64 PNG) and its key. */
    public synchronized boolean getVerifCode(String servAddr, ServInfo servInfo) {
        PlatformData d = data();
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        if (servInfo == null) {
            return fail(ERR_PARAM);
        }
        issueCaptcha(d, servInfo);
        return ok();
    }

    /** Sends an SMS code to the phone of the session's user (new platform). */
    public synchronized boolean getVerCode(String sessionID) {
        PlatformData d = data();
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        if (session == null) {
            return fail(ERR_SESSION);
        }
        if (!d.newPlatform) {
            return fail(ERR_NOT_OFFERED);
        }
        if (isEmpty(session.user.phone)) {
            return fail(ERR_NO_PHONE);
        }
        session.smsCode = digits(6);
        // In this stub the SMS code is only generated here and written to the log. The real
        // platform sends the verification code to the user's bound phone.
        Log.i(TAG, "SMS to " + session.user.phone + ": verification code " + session.smsCode);
        return ok();
    }

    /**
     * Changes the session user's password. New platform: old password, the SMS code sent by
     * getVerCode and the level are checked. Old platform: the old password only.
     */
    public synchronized boolean updatePassword(String servAddr, String sessionID, String oldPassword,
            String newPassword, String verCode, int pwdLevel) {
        PlatformData d = data();
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        if (session == null) {
            return fail(ERR_SESSION);
        }
        if (isEmpty(newPassword)) {
            return fail(ERR_PARAM);
        }
        PlatformData.User user = session.user;
        if (d.newPlatform) {
            if (!user.password.equals(oldPassword)) {
                return fail(ERR_OLD_PASSWORD);
            }
            if (session.smsCode == null || verCode == null || !session.smsCode.equals(verCode.trim())) {
                return fail(ERR_SMS_CODE);
            }
            session.smsCode = null;
        } else if (!user.password.equals(oldPassword)) {
            return fail(ERR_PASSWORD);
        }
        if (!checkNewPassword(d, user, newPassword, d.newPlatform ? pwdLevel : NO_LEVEL)) {
            return false;
        }
        setPassword(user, newPassword);
        return ok();
    }

    /**
     * Sets the password a login asked to change (srcCode 20030..20032) and completes that login
     * into servInfo. The level set with ServInfo.setPwdLevel is checked.
     */
    public synchronized boolean modifyPwd(String servAddr, String newPassword, String loginModifyPasswordId,
            ServInfo servInfo) {
        PlatformData d = data();
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        if (servInfo == null || isEmpty(newPassword)) {
            return fail(ERR_PARAM);
        }
        PlatformData.User user = isEmpty(loginModifyPasswordId) ? null
                : d.modifyRequests.get(loginModifyPasswordId);
        if (user == null || d.users.get(user.name) != user) {
            return fail(ERR_SESSION);
        }
        if (!checkNewPassword(d, user, newPassword, servInfo.pwdLevel)) {
            return false;
        }
        d.modifyRequests.remove(loginModifyPasswordId);
        setPassword(user, newPassword);
        int pwdLevel = servInfo.pwdLevel;
        clear(servInfo);
        servInfo.pwdLevel = pwdLevel;
        servInfo.loginRequestOk = true;
        fillPlatform(d, servInfo);
        fillUser(user, servInfo);
        openSession(d, user, null, d.newPlatform || d.lines.isEmpty() ? -1 : d.lines.get(0).id, servInfo);
        return ok();
    }

    /** Changes a user's password with the old one and logs in with the new one into servInfo. */
    public synchronized boolean updatePasswordAndLogin(String servAddr, String userName, String oldPassword,
            String newPassword, int pwdLevel, ServInfo servInfo) {
        PlatformData d = data();
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        if (servInfo == null || isEmpty(newPassword) || isEmpty(userName)) {
            return fail(ERR_PARAM);
        }
        PlatformData.User user = d.users.get(userName);
        if (user == null) {
            return fail(ERR_NO_USER);
        }
        if (user.locked) {
            return fail(ERR_LOCKED);
        }
        if (!user.password.equals(oldPassword)) {
            return fail(ERR_PASSWORD);
        }
        if (!checkNewPassword(d, user, newPassword, pwdLevel)) {
            return false;
        }
        setPassword(user, newPassword);
        clear(servInfo);
        servInfo.pwdLevel = pwdLevel;
        servInfo.loginRequestOk = true;
        fillPlatform(d, servInfo);
        fillUser(user, servInfo);
        openSession(d, user, null, d.newPlatform || d.lines.isEmpty() ? -1 : d.lines.get(0).id, servInfo);
        return ok();
    }

    private boolean checkNewPassword(PlatformData d, PlatformData.User user, String newPassword, int level) {
        if (level != NO_LEVEL && level < d.passwordLevel) {
            return fail(ERR_PASSWORD_REFUSED, "The new password is weaker than the platform requires");
        }
        if (newPassword.equals(user.password)) {
            return fail(ERR_PASSWORD_REFUSED, "The new password must differ from the old one");
        }
        return true;
    }

    private static void setPassword(PlatformData.User user, String newPassword) {
        user.password = newPassword;
        user.mustChangePassword = null;
        user.failedLogins = 0;
    }

    private static boolean needsCaptcha(PlatformData d, PlatformData.User user) {
        return user.captcha
                || (d.captchaAfterFailedLogins > 0 && user.failedLogins >= d.captchaAfterFailedLogins);
    }

    private static int mustChangeCode(PlatformData d, PlatformData.User user, int pwdLevel) {
        String kind = user.mustChangePassword;
        if ("first".equalsIgnoreCase(kind)) {
            return SRC_FIRST_LOGIN;
        }
        if ("weak".equalsIgnoreCase(kind)) {
            return SRC_PWD_WEAK;
        }
        if ("stale".equalsIgnoreCase(kind)) {
            return SRC_PWD_STALE;
        }
        if (pwdLevel != NO_LEVEL && pwdLevel < d.passwordLevel) {
            return SRC_PWD_WEAK;
        }
        return 0;
    }

    private void issueCaptcha(PlatformData d, ServInfo out) {
        String code = digits(4);
        String key = PlatformData.newId();
        long lifetime = Math.max(1, d.captchaLifetimeSeconds) * 1000L;
        d.captchas.put(key, new PlatformData.Captcha(code, System.currentTimeMillis() + lifetime));
        // In this stub the captcha picture and its code are made here and the code is written to
        // the log. In the real SDK the platform produces the captcha picture, and the client never
        // sees the code.
        out.verifCode = Base64.encodeToString(CaptchaImage.png(code, mRandom), Base64.NO_WRAP);
        out.verifCodeKey = key;
        Log.i(TAG, "captcha " + key + " shows " + code);
    }

    private String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append((char) ('0' + mRandom.nextInt(10)));
        }
        return sb.toString();
    }

    private static void clear(ServInfo out) {
        out.sessionID = "";
        out.autoSessionID = "";
        out.srcCode = 0;
        out.userID = 0;
        out.userAuthority = 0;
        out.appNetId = 0;
        out.newPlatform = false;
        out.webAppDefaultSel = false;
        out.internet = false;
        out.tokenVerify = false;
        out.loginRequestOk = false;
        out.platformPasswordLevel = 0;
        out.loginModifyPasswordId = "";
        out.verifCode = "";
        out.verifCodeKey = "";
        out.userCapability = new ArrayList<Integer>();
        out.platformCapability = new ArrayList<Integer>();
        out.magServer = null;
    }

    private static void fillPlatform(PlatformData d, ServInfo out) {
        out.newPlatform = d.newPlatform;
        out.platformPasswordLevel = d.passwordLevel;
        out.webAppDefaultSel = d.webAppDefaultSelected;
        out.internet = d.internet;
        out.tokenVerify = d.tokenVerify;
        out.appNetId = d.netZoneId;
        out.platformCapability = new ArrayList<Integer>(d.capabilities);
        if (d.mag != null) {
            MagServer mag = new MagServer();
            mag.notifyAddr = d.mag.notifyAddr;
            mag.notifyPort = d.mag.notifyPort;
            mag.streamAddr = d.mag.streamAddr;
            mag.streamPort = d.mag.streamPort;
            mag.talkAddr = d.mag.talkAddr;
            mag.talkPort = d.mag.talkPort;
            mag.fileAddr = d.mag.fileAddr;
            mag.filePort = d.mag.filePort;
            out.magServer = mag;
        }
    }

    private static void fillUser(PlatformData.User user, ServInfo out) {
        out.userID = user.id;
        out.userAuthority = user.priority;
        out.userCapability = new ArrayList<Integer>(user.capabilities);
    }

    private PlatformData.Session openSession(PlatformData d, PlatformData.User user, String macAddr,
            int lineId, ServInfo out) {
        PlatformData.Session session = new PlatformData.Session(PlatformData.newId(), user);
        session.mac = macAddr;
        session.lineId = lineId;
        if (d.newPlatform) {
            session.autoId = PlatformData.newId();
            d.autoSessions.put(session.autoId, user);
        }
        d.sessions.put(session.id, session);
        d.lastSession = session;
        out.sessionID = session.id;
        out.autoSessionID = session.autoId;
        out.srcCode = SRC_OK;
        return session;
    }

    // push gateway

    /** Registers the session for gateway notifications. */
    public synchronized boolean registerMag(boolean isInternet, String sessionID, String deviceId,
            String userName, String appType) {
        PlatformData d = data();
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        if (session == null) {
            return fail(ERR_SESSION);
        }
        if (d.mag == null) {
            return fail(ERR_NOT_OFFERED);
        }
        if (isInternet && isEmpty(deviceId)) {
            return fail(ERR_PARAM);
        }
        if (!isEmpty(deviceId)) {
            session.deviceId = deviceId;
        }
        session.magRegistered = true;
        return ok();
    }

    public synchronized boolean reLogoutMag(String sessionID) {
        PlatformData d = data();
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        if (session == null) {
            return fail(ERR_SESSION);
        }
        session.magRegistered = false;
        return ok();
    }

    /** Tells the platform the push device id of the session's phone. */
    public synchronized boolean sendDeviceId(String servAddr, String sessionID, String deviceId, String appType) {
        PlatformData d = data();
        if (!d.isPlatformAddress(servAddr)) {
            return fail(ERR_NOT_REACHED);
        }
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        if (session == null) {
            return fail(ERR_SESSION);
        }
        if (isEmpty(deviceId)) {
            return fail(ERR_PARAM);
        }
        session.deviceId = deviceId;
        return ok();
    }

    public synchronized boolean getGISInitInfo(String servAddr, String sessionID, SDKGISInitInfo gisInitInfo) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (gisInitInfo == null) {
            return fail(ERR_PARAM);
        }
        if (isEmpty(d.gisAddress)) {
            return fail(ERR_NO_RESOURCE);
        }
        gisInitInfo.gisServerPort = d.gisPort;
        return ok();
    }

    // resources

    private PlatformData.Session checkSession(PlatformData d, String servAddr, String sessionID) {
        if (!d.isPlatformAddress(servAddr)) {
            fail(ERR_NOT_REACHED);
            return null;
        }
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        if (session == null) {
            fail(ERR_SESSION);
            return null;
        }
        return session;
    }

    private static boolean isRoot(String id) {
        return id == null || id.trim().length() == 0 || "0".equals(id.trim());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** @return items page (1 = first) of numPerPage items, empty past the end */
    private static <T> List<T> page(List<T> all, int numPerPage, int curPage) {
        int start = (curPage - 1) * numPerPage;
        if (start >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList(start, Math.min(all.size(), start + numPerPage));
    }

    /**
     * Control units under parentID; "0" lists the top control units (on an old platform the
     * app asks for one, the root).
     */
    public synchronized boolean getControlUnitList(String servAddr, String sessionID, String parentID,
            int numPerPage, int curPage, List<ControlUnitInfo> list) {
        PlatformData d = data();
        if (checkSession(d, servAddr, sessionID) == null) {
            return false;
        }
        if (list == null || numPerPage <= 0 || curPage <= 0) {
            return fail(ERR_PARAM);
        }
        String parent = isRoot(parentID) ? null : parentID.trim();
        if (parent != null && !d.units.containsKey(parent)) {
            return fail(ERR_NO_RESOURCE);
        }
        List<PlatformData.Unit> found = new ArrayList<PlatformData.Unit>();
        for (PlatformData.Unit unit : d.units.values()) {
            if (same(unit.parent, parent)) {
                found.add(unit);
            }
        }
        for (PlatformData.Unit unit : page(found, numPerPage, curPage)) {
            ControlUnitInfo info = new ControlUnitInfo();
            info.controlUnitID = unit.id;
            info.name = unit.name;
            list.add(info);
        }
        return ok();
    }

    /** Regions directly under a control unit. */
    public synchronized boolean getRegionListFromCtrlUnit(String servAddr, String sessionID, String ctrlUnitID,
            int numPerPage, int curPage, List<RegionInfo> list) {
        PlatformData d = data();
        if (checkSession(d, servAddr, sessionID) == null) {
            return false;
        }
        if (list == null || numPerPage <= 0 || curPage <= 0) {
            return fail(ERR_PARAM);
        }
        String unit = isRoot(ctrlUnitID) ? null : ctrlUnitID.trim();
        if (unit != null && !d.units.containsKey(unit)) {
            return fail(ERR_NO_RESOURCE);
        }
        List<PlatformData.Region> found = new ArrayList<PlatformData.Region>();
        for (PlatformData.Region region : d.regions.values()) {
            if (region.parent == null && same(region.unit, unit)) {
                found.add(region);
            }
        }
        addRegions(page(found, numPerPage, curPage), list);
        return ok();
    }

    /** Regions directly under a region. */
    public synchronized boolean getRegionListFromRegion(String servAddr, String sessionID, String regionID,
            int numPerPage, int curPage, List<RegionInfo> list) {
        PlatformData d = data();
        if (checkSession(d, servAddr, sessionID) == null) {
            return false;
        }
        if (list == null || numPerPage <= 0 || curPage <= 0 || isEmpty(regionID)) {
            return fail(ERR_PARAM);
        }
        if (!d.regions.containsKey(regionID.trim())) {
            return fail(ERR_NO_RESOURCE);
        }
        List<PlatformData.Region> found = new ArrayList<PlatformData.Region>();
        for (PlatformData.Region region : d.regions.values()) {
            if (regionID.trim().equals(region.parent)) {
                found.add(region);
            }
        }
        addRegions(page(found, numPerPage, curPage), list);
        return ok();
    }

    private static void addRegions(List<PlatformData.Region> regions, List<RegionInfo> list) {
        for (PlatformData.Region region : regions) {
            RegionInfo info = new RegionInfo();
            info.regionID = region.id;
            info.name = region.name;
            list.add(info);
        }
    }

    /** Cameras directly under a control unit (not in one of its regions). */
    public synchronized boolean getCameraListFromCtrlUnit(String servAddr, String sessionID, String ctrlUnitID,
            int numPerPage, int curPage, List<CameraInfo> list) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (list == null || numPerPage <= 0 || curPage <= 0) {
            return fail(ERR_PARAM);
        }
        String unit = isRoot(ctrlUnitID) ? null : ctrlUnitID.trim();
        if (unit != null && !d.units.containsKey(unit)) {
            return fail(ERR_NO_RESOURCE);
        }
        List<PlatformData.Camera> found = new ArrayList<PlatformData.Camera>();
        for (PlatformData.Camera camera : d.cameras.values()) {
            if (camera.region == null && same(camera.unit, unit)) {
                found.add(camera);
            }
        }
        addCameras(d, session.user, page(found, numPerPage, curPage), list);
        return ok();
    }

    /** Cameras in a region. */
    public synchronized boolean getCameraListFromRegion(String servAddr, String sessionID, String regionID,
            int numPerPage, int curPage, List<CameraInfo> list) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (list == null || numPerPage <= 0 || curPage <= 0 || isEmpty(regionID)) {
            return fail(ERR_PARAM);
        }
        if (!d.regions.containsKey(regionID.trim())) {
            return fail(ERR_NO_RESOURCE);
        }
        List<PlatformData.Camera> found = new ArrayList<PlatformData.Camera>();
        for (PlatformData.Camera camera : d.cameras.values()) {
            if (regionID.trim().equals(camera.region)) {
                found.add(camera);
            }
        }
        addCameras(d, session.user, page(found, numPerPage, curPage), list);
        return ok();
    }

    /** The session user's favourite cameras of a group, in the order they were added. */
    public synchronized boolean getCollectedCameraList(String servAddr, String sessionID, int numPerPage,
            int curPage, List<CameraInfo> list, String groupID) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        int group;
        try {
            group = Integer.parseInt(groupID == null ? "" : groupID.trim());
        } catch (NumberFormatException e) {
            return fail(ERR_PARAM);
        }
        if (list == null || numPerPage <= 0 || curPage <= 0) {
            return fail(ERR_PARAM);
        }
        List<PlatformData.Camera> found = new ArrayList<PlatformData.Camera>();
        for (PlatformData.Favourite f : session.user.favourites) {
            PlatformData.Camera camera = d.cameras.get(f.camera);
            if (f.group == group && camera != null) {
                found.add(camera);
            }
        }
        addCameras(d, session.user, page(found, numPerPage, curPage), list);
        return ok();
    }

    /** Cameras whose name holds the text (any case); 160 when the page holds none. */
    public synchronized boolean searchCamera(String servAddr, String sessionID, String text, int numPerPage,
            int curPage, List<CameraInfo> list) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (list == null || numPerPage <= 0 || curPage <= 0 || isEmpty(text)) {
            return fail(ERR_PARAM);
        }
        String wanted = text.trim().toLowerCase(Locale.getDefault());
        List<PlatformData.Camera> found = new ArrayList<PlatformData.Camera>();
        for (PlatformData.Camera camera : d.cameras.values()) {
            if (camera.name.toLowerCase(Locale.getDefault()).contains(wanted)) {
                found.add(camera);
            }
        }
        List<PlatformData.Camera> shown = page(found, numPerPage, curPage);
        if (shown.isEmpty()) {
            return fail(ERR_NO_RESOURCE, "No camera matches");
        }
        addCameras(d, session.user, shown, list);
        return ok();
    }

    private static void addCameras(PlatformData d, PlatformData.User user, List<PlatformData.Camera> cameras,
            List<CameraInfo> list) {
        for (PlatformData.Camera camera : cameras) {
            CameraInfo info = new CameraInfo();
            info.id = camera.id;
            info.name = camera.name;
            info.type = camera.type;
            info.online = camera.online;
            info.ptzControl = camera.ptz;
            info.deviceID = camera.device == null ? "" : camera.device;
            info.channelNo = camera.channel;
            info.recordPos = new ArrayList<Integer>(camera.recordPositions);
            info.userCapability = new ArrayList<Integer>(camera.capabilities);
            PlatformData.Device device = camera.device == null ? null : d.devices.get(camera.device);
            if (device != null) {
                info.acsIP = device.accessAddress;
                info.acsPort = device.accessPort;
            }
            info.cascadeFlag = camera.cascade;
            PlatformData.Favourite f = d.findFavourite(user, camera.id, -1);
            info.collectedFlag = f != null ? 1 : 0;
            info.groupID = f != null ? f.group : 0;
            info.guid = camera.guid;
            list.add(info);
        }
    }

    public synchronized boolean getCameraInfoEx(String servAddr, String sessionID, String cameraID,
            CameraInfoEx cameraInfoEx) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (cameraInfoEx == null || isEmpty(cameraID)) {
            return fail(ERR_PARAM);
        }
        PlatformData.Camera camera = d.cameras.get(cameraID.trim());
        if (camera == null) {
            return fail(ERR_NO_RESOURCE);
        }
        cameraInfoEx.setId(camera.id);
        cameraInfoEx.name = camera.name;
        cameraInfoEx.type = camera.type;
        cameraInfoEx.online = camera.online;
        cameraInfoEx.ptzControl = camera.ptz;
        cameraInfoEx.deviceId = camera.device == null ? "" : camera.device;
        cameraInfoEx.channelNo = camera.channel;
        cameraInfoEx.recordPos = new ArrayList<Integer>(camera.recordPositions);
        cameraInfoEx.userCapability = new ArrayList<Integer>(camera.capabilities);
        PlatformData.Device device = camera.device == null ? null : d.devices.get(camera.device);
        cameraInfoEx.acsIP = device != null ? device.accessAddress : "";
        cameraInfoEx.acsPort = device != null ? device.accessPort : 0;
        cameraInfoEx.deviceNetId = device != null ? device.netId : 0;
        cameraInfoEx.cascadeFlag = camera.cascade;
        PlatformData.Favourite f = d.findFavourite(session.user, camera.id, -1);
        cameraInfoEx.collectedFlag = f != null ? 1 : 0;
        cameraInfoEx.groupId = f != null ? f.group : 0;
        cameraInfoEx.latitude = camera.latitude;
        cameraInfoEx.longitude = camera.longitude;
        return ok();
    }

    public synchronized boolean getDeviceInfo(String servAddr, String sessionID, String deviceID,
            DeviceInfo deviceInfo) {
        PlatformData d = data();
        if (checkSession(d, servAddr, sessionID) == null) {
            return false;
        }
        if (deviceInfo == null || isEmpty(deviceID)) {
            return fail(ERR_PARAM);
        }
        PlatformData.Device device = d.devices.get(deviceID.trim());
        if (device == null) {
            return fail(ERR_NO_RESOURCE);
        }
        deviceInfo.setDeviceName(device.name);
        deviceInfo.setLoginName(device.loginName);
        deviceInfo.setLoginPsw(device.loginPassword);
        return ok();
    }

    /** Adds a camera to the session user's favourites group. */
    public synchronized boolean collectCamera(String servAddr, String sessionID, String cameraID, int groupID) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (isEmpty(cameraID)) {
            return fail(ERR_PARAM);
        }
        if (!d.cameras.containsKey(cameraID.trim())) {
            return fail(ERR_NO_RESOURCE);
        }
        if (d.findFavourite(session.user, cameraID.trim(), groupID) != null) {
            return fail(ERR_FAVOURITE_STATE);
        }
        PlatformData.Favourite f = new PlatformData.Favourite();
        f.camera = cameraID.trim();
        f.group = groupID;
        session.user.favourites.add(f);
        return ok();
    }

    /** Removes a camera from the session user's favourites group. */
    public synchronized boolean discollectCamera(String servAddr, String sessionID, String cameraID, int groupID) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (isEmpty(cameraID)) {
            return fail(ERR_PARAM);
        }
        PlatformData.Favourite f = d.findFavourite(session.user, cameraID.trim(), groupID);
        if (f == null) {
            return fail(ERR_FAVOURITE_STATE);
        }
        session.user.favourites.remove(f);
        return ok();
    }

    /**
     * Live URLs of an online camera: rtsp://stream server/live/cameraID?streamtype=..&transcode=0
     * (url1) and the same with transcode=1 (url2); the stream client stand-in plays the stream
     * file named after the camera.
     */
    public synchronized boolean getRealPlayURL(String servAddr, String sessionID, String cameraID,
            int streamType, RealPlayURL realPlayURL) {
        PlatformData d = data();
        if (checkSession(d, servAddr, sessionID) == null) {
            return false;
        }
        if (realPlayURL == null || isEmpty(cameraID)) {
            return fail(ERR_PARAM);
        }
        PlatformData.Camera camera = d.cameras.get(cameraID.trim());
        if (camera == null) {
            return fail(ERR_NO_RESOURCE);
        }
        if (!camera.online) {
            // the live callers (LiveControl, SingleLiveControl) know 170: no stream server reaches the device
            return fail(ERR_STREAM_DEVICE_OFFLINE, "The camera's device is offline");
        }
        // In this stub the live URLs are built locally from the configured stream address and
        // port. The real SDK obtains the play URLs from the platform.
        String base = "rtsp://" + d.streamAddress + (d.streamPort > 0 ? ":" + d.streamPort : "")
                + "/live/" + camera.id + "?streamtype=" + streamType;
        realPlayURL.setUrl1(base + "&transcode=0");
        realPlayURL.setUrl2(base + "&transcode=1");
        return ok();
    }

    // PTZ (pan/tilt/zoom) of a camera, sent to its device's access address

    /** PTZ command codes the stand-in knows: directions, lens, auto scan, presets, 3D zoom. */
    /** Live URL of a camera whose device is offline (the code live view tests for). */
    private static final int ERR_STREAM_DEVICE_OFFLINE = 170;

    private static final int PTZ_PRESET_SET = 17;
    private static final int PTZ_PRESET_CALL = 18;
    private static final int PTZ_AUTO = 16;
    private static final int PTZ_3D = 99;
    private static final int PTZ_MAX_PRESET = 255;

    /** Per camera: the running command ("none" when stopped) and the presets set. */
    private final Map<String, java.util.Set<Integer>> mPtzPresets = new java.util.HashMap<String, java.util.Set<Integer>>();

    private PlatformData.Camera checkPtz(PlatformData d, String ptzAddr, int ptzPort, String sessionID,
            String cameraID) {
        boolean sessionOk = !isEmpty(sessionID) && (d.sessions.containsKey(sessionID)
                || d.playTokens.containsKey(sessionID) || d.newPlatform);
        if (!sessionOk) {
            fail(ERR_SESSION);
            return null;
        }
        PlatformData.Camera camera = isEmpty(cameraID) ? null : d.cameras.get(cameraID.trim());
        if (camera == null) {
            fail(ERR_NO_RESOURCE);
            return null;
        }
        PlatformData.Device device = camera.device == null ? null : d.devices.get(camera.device);
        if (device == null || ptzAddr == null || !ptzAddr.equals(device.accessAddress)
                || ptzPort != device.accessPort) {
            fail(ERR_NOT_REACHED);
            return null;
        }
        if (!camera.online) {
            fail(ERR_OFFLINE);
            return null;
        }
        if (!camera.ptz) {
            fail(ERR_NOT_OFFERED);
            return null;
        }
        return camera;
    }

    /** Starts a PTZ command (param1: speed or preset number, param2: duration/extra). */
    public synchronized boolean sendStartPTZCmd(String ptzAddr, int ptzPort, String sessionID, String cameraID,
            int command, int param1, int param2, String cascadeFlag) {
        PlatformData.Camera camera = checkPtz(data(), ptzAddr, ptzPort, sessionID, cameraID);
        if (camera == null) {
            return false;
        }
        java.util.Set<Integer> presets = mPtzPresets.get(camera.id);
        if (presets == null) {
            presets = new java.util.TreeSet<Integer>();
            mPtzPresets.put(camera.id, presets);
        }
        if (command == PTZ_PRESET_SET || command == PTZ_PRESET_CALL) {
            if (param1 < 1 || param1 > PTZ_MAX_PRESET) {
                return fail(ERR_PARAM);
            }
            if (command == PTZ_PRESET_SET) {
                presets.add(param1);
            } else if (!presets.contains(param1)) {
                return fail(ERR_NO_RESOURCE, "Preset " + param1 + " is not set");
            }
            logPtz(camera.id, "preset " + (command == PTZ_PRESET_SET ? "set " : "call ") + param1);
            return ok();
        }
        if (command <= 0 || (command > PTZ_AUTO && command != PTZ_3D)) {
            return fail(ERR_PARAM);
        }
        logPtz(camera.id, "cmd " + command + " speed " + param1);
        return ok();
    }

    /** 3D zoom: the box from (param1,param2) to (param3,param4), each 0..255, on behalf of userID. */
    public synchronized boolean sendStartPTZCmd(String ptzAddr, int ptzPort, String sessionID, String userID,
            String cameraID, int command, int param1, int param2, int param3, int param4, String cascadeFlag) {
        PlatformData.Camera camera = checkPtz(data(), ptzAddr, ptzPort, sessionID, cameraID);
        if (camera == null) {
            return false;
        }
        if (command != PTZ_3D || isEmpty(userID)) {
            return fail(ERR_PARAM);
        }
        int[] p = {param1, param2, param3, param4};
        for (int v : p) {
            if (v < 0 || v > 255) {
                return fail(ERR_PARAM);
            }
        }
        logPtz(camera.id, "3d " + param1 + "," + param2 + "," + param3 + "," + param4);
        return ok();
    }

    /** Stops the camera's running PTZ movement. */
    public synchronized boolean sendStopPTZCmd(String ptzAddr, int ptzPort, String sessionID, String cameraID,
            String cascadeFlag) {
        PlatformData.Camera camera = checkPtz(data(), ptzAddr, ptzPort, sessionID, cameraID);
        if (camera == null) {
            return false;
        }
        logPtz(camera.id, "none");
        return ok();
    }

    /** The camera's PTZ state as the platform sees it, in the log ("none" when stopped). */
    private void logPtz(String cameraID, String state) {
        // In this stub PTZ commands are only checked and written to the log, so no camera moves.
        // The real SDK sends them to the device at the access address.
        Log.i(TAG, "ptz " + cameraID + ": " + state);
    }

    /**
     * Recordings of a camera on one storage medium (record position code) between startTime and
     * endTime: the segments overlapping that span, cut to it, in time order, and the URL that plays
     * them from the first one's start: rtsp://stream server/playback/cameraID?recordpos=..
     * &begintime=ms&endtime=ms (the stream client stand-in plays the camera's stream file). None
     * found is a success with no segments. A medium the camera does not record on fails with 180.
     */
    public synchronized boolean queryCameraRecord(String servAddr, String sessionID, String cameraID,
            int recordPos, java.util.Calendar startTime, java.util.Calendar endTime, RecordInfo recordInfo) {
        PlatformData d = data();
        if (checkSession(d, servAddr, sessionID) == null) {
            return false;
        }
        if (recordInfo == null || isEmpty(cameraID) || startTime == null || endTime == null
                || !endTime.after(startTime)) {
            return fail(ERR_PARAM);
        }
        PlatformData.Camera camera = d.cameras.get(cameraID.trim());
        if (camera == null) {
            return fail(ERR_NO_RESOURCE);
        }
        if (!camera.recordPositions.contains(recordPos)) {
            return fail(ERR_NO_RECORD_PLAN);
        }
        long start = startTime.getTimeInMillis();
        long end = endTime.getTimeInMillis();
        List<RecordSegment> segments = new ArrayList<RecordSegment>();
        for (PlatformData.Recording recording : camera.recordings) {
            if (recording.position == recordPos && recording.begin < end && recording.end > start) {
                segments.add(new RecordSegment(Math.max(start, recording.begin), Math.min(end, recording.end)));
            }
        }
        Collections.sort(segments, new Comparator<RecordSegment>() {
            @Override
            public int compare(RecordSegment a, RecordSegment b) {
                return a.getBeginTime() < b.getBeginTime() ? -1 : a.getBeginTime() > b.getBeginTime() ? 1 : 0;
            }
        });
        String url = "";
        if (!segments.isEmpty()) {
            url = "rtsp://" + d.streamAddress + (d.streamPort > 0 ? ":" + d.streamPort : "")
                    + "/playback/" + camera.id + "?recordpos=" + recordPos
                    + "&begintime=" + segments.get(0).getBeginTime()
                    + "&endtime=" + segments.get(segments.size() - 1).getEndTime();
        }
        recordInfo.set(segments, url);
        return ok();
    }

    // messages (bulletins and alarms of the session's user)

    /** Newest first; bulletins of the same time in reverse data (arrival) order. */
    private static final Comparator<PlatformData.Bulletin> NEWEST_FIRST = new Comparator<PlatformData.Bulletin>() {
        @Override
        public int compare(PlatformData.Bulletin a, PlatformData.Bulletin b) {
            if (a.createTime != b.createTime) {
                return a.createTime > b.createTime ? -1 : 1;
            }
            return a.order > b.order ? -1 : (a.order < b.order ? 1 : 0);
        }
    };

    /** @return the type code ("SM", "PM", "AM", "TM"), or null (error 161 set) */
    private String bulletinType(String type) {
        String code = type == null ? "" : type.trim().toUpperCase(Locale.US);
        if (!PlatformData.BULLETIN_TYPE_TEXT.containsKey(code)) {
            fail(ERR_PARAM);
            return null;
        }
        return code;
    }

    /** The user's listed bulletins of the type (all types for null), newest first. */
    private static List<PlatformData.Bulletin> bulletinsOf(PlatformData d, PlatformData.User user, String type) {
        List<PlatformData.Bulletin> found = new ArrayList<PlatformData.Bulletin>();
        for (PlatformData.Bulletin b : d.bulletins) {
            if (!b.push && b.user.equals(user.name) && (type == null || type.equals(b.type))) {
                found.add(b);
            }
        }
        Collections.sort(found, NEWEST_FIRST);
        return found;
    }

    /** @return the count bulletins after the one with lastId in all, or null (error 160 set) */
    private List<PlatformData.Bulletin> olderThan(List<PlatformData.Bulletin> all, String lastId, int count) {
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).id.equals(lastId.trim())) {
                at = i;
                break;
            }
        }
        if (at < 0) {
            fail(ERR_NO_RESOURCE, "No such bulletin");
            return null;
        }
        if (at + 1 >= all.size()) {
            fail(ERR_NO_RESOURCE, "No older bulletins");
            return null;
        }
        return all.subList(at + 1, Math.min(all.size(), at + 1 + count));
    }

    private static void fill(PlatformData.Bulletin b, SDKBulletin out) {
        out.setId(b.id);
        out.setType(b.type);
        out.setTypeDescribe(b.typeDescribe);
        out.setTitle(b.title);
        out.setChecked(b.read);
        out.setCreateTime(b.createTime);
    }

    private static SDKBulletinDetail detailOf(PlatformData.Bulletin b) {
        SDKBulletinDetail detail = new SDKBulletinDetail();
        fill(b, detail);
        detail.setContent(b.content);
        return detail;
    }

    /**
     * The bulletin list: the newest system and the newest platform bulletin (each standing for
     * its folder, read when the folder holds no unread one), then the newest count alarms.
     */
    public synchronized boolean getMsgList(String servAddr, String sessionID, int count, List<SDKBulletin> list) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (list == null || count <= 0) {
            return fail(ERR_PARAM);
        }
        List<SDKBulletin> found = new ArrayList<SDKBulletin>();
        for (String folder : new String[] {"SM", "PM"}) {
            List<PlatformData.Bulletin> all = bulletinsOf(d, session.user, folder);
            if (all.isEmpty()) {
                continue;
            }
            SDKBulletin item = new SDKBulletin();
            fill(all.get(0), item);
            boolean read = true;
            for (PlatformData.Bulletin b : all) {
                read &= b.read;
            }
            item.setChecked(read);
            found.add(item);
        }
        for (PlatformData.Bulletin b : page(bulletinsOf(d, session.user, "AM"), count, 1)) {
            SDKBulletin item = new SDKBulletin();
            fill(b, item);
            found.add(item);
        }
        if (found.isEmpty()) {
            return fail(ERR_NO_RESOURCE, "No bulletins");
        }
        list.addAll(found);
        return ok();
    }

    /** The history calls' checks and their bulletins; null (the error set) when a check fails. */
    private List<PlatformData.Bulletin> olderBulletins(String servAddr, String sessionID, String lastBulletinID,
            String type, int count, List<?> list) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return null;
        }
        if (list == null || count <= 0 || isEmpty(lastBulletinID)) {
            fail(ERR_PARAM);
            return null;
        }
        String code = bulletinType(type);
        if (code == null) {
            return null;
        }
        return olderThan(bulletinsOf(d, session.user, code), lastBulletinID, count);
    }

    /** The count bulletins of the type older than the one with lastBulletinID. */
    public synchronized boolean getMsgHistoryList(String servAddr, String sessionID, String lastBulletinID,
            String type, int count, List<SDKBulletin> list) {
        List<PlatformData.Bulletin> older = olderBulletins(servAddr, sessionID, lastBulletinID, type, count, list);
        if (older == null) {
            return false;
        }
        for (PlatformData.Bulletin b : older) {
            SDKBulletin item = new SDKBulletin();
            fill(b, item);
            list.add(item);
        }
        return ok();
    }

    /** The newest count bulletins of the type, with their content. */
    public synchronized boolean getMsgDetailList(String servAddr, String sessionID, String type, int count,
            List<SDKBulletinDetail> list) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (list == null || count <= 0) {
            return fail(ERR_PARAM);
        }
        String code = bulletinType(type);
        if (code == null) {
            return false;
        }
        List<PlatformData.Bulletin> all = bulletinsOf(d, session.user, code);
        if (all.isEmpty()) {
            return fail(ERR_NO_RESOURCE, "No bulletins");
        }
        for (PlatformData.Bulletin b : page(all, count, 1)) {
            list.add(detailOf(b));
        }
        return ok();
    }

    /** The count bulletins of the type older than the one with lastBulletinID, with their content. */
    public synchronized boolean getMsgDetailHistoryList(String servAddr, String sessionID, String lastBulletinID,
            String type, int count, List<SDKBulletinDetail> list) {
        List<PlatformData.Bulletin> older = olderBulletins(servAddr, sessionID, lastBulletinID, type, count, list);
        if (older == null) {
            return false;
        }
        for (PlatformData.Bulletin b : older) {
            list.add(detailOf(b));
        }
        return ok();
    }

    /** The session's bulletin with that id; null (the error set) when a check fails or none is found. */
    private PlatformData.Bulletin userBulletin(PlatformData d, String servAddr, String sessionID, String bulletinID,
            boolean argsOk) {
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return null;
        }
        if (!argsOk || isEmpty(bulletinID)) {
            fail(ERR_PARAM);
            return null;
        }
        PlatformData.Bulletin b = d.findBulletin(session.user, bulletinID.trim());
        if (b == null) {
            fail(ERR_NO_RESOURCE, "No such bulletin");
        }
        return b;
    }

    /** One bulletin of the user with its content (any type). */
    public synchronized boolean getMsgDetail(String servAddr, String sessionID, String bulletinID,
            SDKBulletinDetail detail) {
        PlatformData.Bulletin b = userBulletin(data(), servAddr, sessionID, bulletinID, detail != null);
        if (b == null) {
            return false;
        }
        fill(b, detail);
        detail.setContent(b.content);
        return ok();
    }

    /**
     * One alarm of the user: its camera, where (the alarm's coordinates, else its camera's; in
     * degrees on a new platform, degrees times 360000 on an old one), picture id and linkage.
     */
    public synchronized boolean getAlarmMsgDetail(String servAddr, String sessionID, String bulletinID,
            SDKAlarmBulletinDetail detail) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (detail == null || isEmpty(bulletinID)) {
            return fail(ERR_PARAM);
        }
        PlatformData.Bulletin b = d.findBulletin(session.user, bulletinID.trim());
        if (b == null || !"AM".equals(b.type)) {
            return fail(ERR_NO_RESOURCE, "No such alarm");
        }
        fill(b, detail);
        detail.setContent(b.content);
        detail.setCameraID(b.camera == null ? "" : b.camera);
        PlatformData.Camera camera = b.camera == null ? null : d.cameras.get(b.camera);
        double latitude = b.latitude != null ? b.latitude : (camera != null ? camera.latitude : 0);
        double longitude = b.longitude != null ? b.longitude : (camera != null ? camera.longitude : 0);
        double scale = d.newPlatform ? 1 : 360000D;
        detail.setLatitude(latitude * scale);
        detail.setLongitude(longitude * scale);
        detail.setPictureUrl(b.picture);
        EventInfo event = new EventInfo();
        for (PlatformData.Linkage link : b.linkage) {
            Trigger trigger = new Trigger();
            trigger.index = link.camera;
            trigger.type = link.actions;
            trigger.pictureUrl = link.picture;
            event.triggers.add(trigger);
        }
        detail.setLinkageCameraList(event);
        return ok();
    }

    /** Unread bulletins of the user per type and in all. */
    public synchronized boolean getUnreadMsgCount(String servAddr, String sessionID, SDKUnBullentinCount count) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        if (count == null) {
            return fail(ERR_PARAM);
        }
        int sm = 0;
        int pm = 0;
        int am = 0;
        int tm = 0;
        for (PlatformData.Bulletin b : bulletinsOf(d, session.user, null)) {
            if (b.read) {
                continue;
            }
            if ("SM".equals(b.type)) {
                sm++;
            } else if ("PM".equals(b.type)) {
                pm++;
            } else if ("AM".equals(b.type)) {
                am++;
            } else {
                tm++;
            }
        }
        count.setSmCount(sm);
        count.setPmCount(pm);
        count.setAmCount(am);
        count.setTmCount(tm);
        count.setTotalCount(sm + pm + am + tm);
        return ok();
    }

    /** Marks one bulletin of the user read. */
    public synchronized boolean checkMsgByID(String servAddr, String sessionID, String bulletinID) {
        PlatformData.Bulletin b = userBulletin(data(), servAddr, sessionID, bulletinID, true);
        if (b == null) {
            return false;
        }
        b.read = true;
        return ok();
    }

    /** Marks all bulletins of the type of the user read. */
    public synchronized boolean checkMsgByType(String servAddr, String sessionID, String type) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        String code = bulletinType(type);
        if (code == null) {
            return false;
        }
        for (PlatformData.Bulletin b : bulletinsOf(d, session.user, code)) {
            b.read = true;
        }
        return ok();
    }

    /** Deletes one bulletin of the user. */
    public synchronized boolean deleteMsgByID(String servAddr, String sessionID, String bulletinID) {
        PlatformData d = data();
        PlatformData.Bulletin b = userBulletin(d, servAddr, sessionID, bulletinID, true);
        if (b == null) {
            return false;
        }
        d.bulletins.remove(b);
        return ok();
    }

    /** Deletes all listed bulletins of the type of the user (pushes still waiting stay). */
    public synchronized boolean deleteMsgByType(String servAddr, String sessionID, String type) {
        PlatformData d = data();
        PlatformData.Session session = checkSession(d, servAddr, sessionID);
        if (session == null) {
            return false;
        }
        String code = bulletinType(type);
        if (code == null) {
            return false;
        }
        d.bulletins.removeAll(bulletinsOf(d, session.user, code));
        return ok();
    }

    /** @return the file service token of the last login's session (issued once), null when none */
    public synchronized KmsInfo getKmsInfo() {
        PlatformData d = data();
        PlatformData.Session session = d.lastSession;
        if (session == null || d.sessions.get(session.id) != session) {
            fail(ERR_SESSION);
            return null;
        }
        if (isEmpty(session.kmsToken)) {
            session.kmsToken = PlatformData.newId();
        }
        ok();
        return new KmsInfo(session.kmsToken);
    }

    // push channel (asked by the PushClient stand-in)

    /**
     * @return true when ip:port is the gateway's notify address and the session is live and
     *         registered with registerMag
     */
    public synchronized boolean isMagNotifyAddress(String ip, int port, String sessionID) {
        PlatformData d = data();
        if (d.mag == null || ip == null || !ip.trim().equalsIgnoreCase(d.mag.notifyAddr)
                || port != d.mag.notifyPort) {
            return false;
        }
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        return session != null && session.magRegistered;
    }

    /**
     * Hands out the bulletins waiting to be pushed to the session's user, each once; from then on
     * they are listed, created now and unread.
     *
     * @return the bulletins (empty when none or the session is not registered for pushes), null
     *         when the session is gone
     */
    public synchronized List<SDKBulletin> takeMagNotifications(String sessionID) {
        PlatformData d = data();
        PlatformData.Session session = isEmpty(sessionID) ? null : d.sessions.get(sessionID);
        if (session == null) {
            fail(ERR_SESSION);
            return null;
        }
        List<SDKBulletin> out = new ArrayList<SDKBulletin>();
        if (!session.magRegistered) {
            ok();
            return out;
        }
        long now = System.currentTimeMillis();
        for (PlatformData.Bulletin b : d.bulletins) {
            if (b.push && b.user.equals(session.user.name)) {
                b.push = false;
                b.read = false;
                b.createTime = now;
                b.order = d.nextOrder++;
                SDKBulletin item = new SDKBulletin();
                fill(b, item);
                out.add(item);
            }
        }
        ok();
        return out;
    }

    // app update (asynchronous, results on the main thread through the NetCallback)

    public void setCallback(NetCallback callback) {
        mCallback = callback;
    }

    /**
     * Asks the platform at url (its host and port must be the platform's) for the newest app of
     * the package: 1303 with a LatestAppResult, or 1302 with a RequestResult (1304 not reached,
     * 1305 no package, 1306 no app published for it).
     */
    public void getLatestApp(final String packageName, final String url) {
        final PlatformData d = data();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                int what;
                // In this stub the update check answers from the local platform data. The real SDK
                // asks the update service over the network.
                synchronized (VMSNetSDK.this) {
                    if (!d.isPlatformAddress(url)) {
                        what = MSG_CHECK_FAIL;
                        result = new RequestResult(CHECK_NOT_REACHED, describe(ERR_NOT_REACHED));
                    } else if (isEmpty(packageName)) {
                        what = MSG_CHECK_FAIL;
                        result = new RequestResult(CHECK_NO_PACKAGE, "No package name");
                    } else if (d.app == null || !packageName.trim().equals(d.app.packageName)) {
                        what = MSG_CHECK_FAIL;
                        result = new RequestResult(CHECK_NO_APP, "No app published for " + packageName);
                    } else {
                        what = MSG_CHECK_OK;
                        result = new LatestAppResult(new AppInfo(d.app.packageName, d.app.versionCode,
                                d.app.versionName, d.app.notes, d.app.downloadUrl));
                    }
                }
                post(what, result);
            }
        }, "VMSNetSDK-check").start();
    }

    /**
     * Downloads the app file the platform publishes at url into the external storage folder
     * (file named after the url's last segment): 1011 progress (Integer percent), 1012 done
     * (String path), 1010 failed (String reason). With resume, a shorter file already there is
     * continued. A download running before is cancelled.
     */
    public void downLoadApp(final String url, final boolean resume) {
        final PlatformData d = data();
        Download old = mDownload;
        if (old != null) {
            old.cancelled = true;
        }
        final Download download = new Download();
        mDownload = download;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(d, url, resume, download);
            }
        }, "VMSNetSDK-download").start();
    }

    /** Cancels the running download; its partial file is removed and nothing more is reported. */
    public void clacleDown() {
        Download download = mDownload;
        if (download != null) {
            download.cancelled = true;
        }
    }

    private static final class Download {
        volatile boolean cancelled;
    }

    private void runDownload(PlatformData d, String url, boolean resume, Download download) {
        PlatformData.App app = d.app;
        if (url == null || app == null || isEmpty(app.file) || !url.trim().equals(app.downloadUrl.trim())) {
            post(MSG_DOWNLOAD_FAIL, "No file at " + url);
            return;
        }
        // In this stub the download copies a local file named in the platform data rather than
        // fetching the url over the network. It sleeps after each 4096-byte chunk, so the transfer
        // takes long enough to be cancelled.
        File source = new File(app.file);
        if (!source.isAbsolute()) {
            source = new File(d.dir, app.file);
        }
        if (!source.isFile()) {
            post(MSG_DOWNLOAD_FAIL, "No file at " + url);
            return;
        }
        File folder = Environment.getExternalStorageDirectory();
        if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            folder = new File(System.getProperty("java.io.tmpdir"));
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.length() == 0) {
            name = source.getName();
        }
        File target = new File(folder, name);
        long total = source.length();
        long done = resume && target.isFile() && target.length() < total ? target.length() : 0;
        InputStream in = null;
        OutputStream out = null;
        boolean finished = false;
        try {
            in = new FileInputStream(source);
            long skipped = 0;
            while (skipped < done) {
                long n = in.skip(done - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            out = new FileOutputStream(target, done > 0);
            byte[] buf = new byte[4096];
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (download.cancelled) {
                    break;
                }
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 100;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(MSG_DOWNLOAD_PROGRESS, Integer.valueOf(percent));
                }
                // a transfer takes a moment, so a user can still cancel it
                Thread.sleep(10);
            }
            finished = !download.cancelled;
        } catch (IOException e) {
            post(MSG_DOWNLOAD_FAIL, "Download failed: " + e.getMessage());
            return;
        } catch (InterruptedException e) {
            download.cancelled = true;
        } finally {
            close(in);
            close(out);
        }
        if (finished) {
            post(MSG_DOWNLOAD_DONE, target.getAbsolutePath());
        } else if (!target.delete()) {
            Log.w(TAG, "cannot remove " + target);
        }
        if (mDownload == download) {
            mDownload = null;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** Hands a result to the callback set at delivery time, on the main thread. */
    private void post(final int what, final Object obj) {
        Handler handler;
        synchronized (this) {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mMainHandler;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                NetCallback callback = mCallback;
                if (callback != null) {
                    callback.callback(what, obj);
                }
            }
        });
    }
}
