// Stand-in for the platform client SDK's login result (com.hikvision.vmsnetsdk.ServInfo).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a login (or a captcha request) brings back from the platform. srcCode: 200 logged in;
 * 20030 first login, 20031 password weaker than the platform requires, 20032 password too old
 * (all three: change the password with getLoginModifyPasswordId); 20042 captcha needed (see
 * getVerifCode/getVerifCodeKey); 20043 account locked; 20044 wrong captcha; 20045 captcha no
 * longer valid.
 */
public class ServInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** User capability: receives push notifications. */
    public static final int USER_CAPABILITY_PUSH = 7;

    String sessionID = "";
    String autoSessionID = "";
    int srcCode;
    int userID;
    int userAuthority;
    int appNetId;
    boolean newPlatform;
    boolean webAppDefaultSel;
    boolean internet;
    boolean tokenVerify;
    boolean loginRequestOk;
    int platformPasswordLevel;
    int pwdLevel;
    String loginModifyPasswordId = "";
    String verifCode = "";
    String verifCodeKey = "";
    List<Integer> userCapability = new ArrayList<Integer>();
    List<Integer> platformCapability = new ArrayList<Integer>();
    MagServer magServer;

    public String getSessionID() {
        return sessionID;
    }

    public String getAutoSessionID() {
        return autoSessionID;
    }

    public int getSrcCode() {
        return srcCode;
    }

    public int getUserID() {
        return userID;
    }

    public int getUserAuthority() {
        return userAuthority;
    }

    public int getAppNetId() {
        return appNetId;
    }

    public boolean isNewPlatform() {
        return newPlatform;
    }

    public boolean isWebAppDefaultSel() {
        return webAppDefaultSel;
    }

    public boolean isInternet() {
        return internet;
    }

    public boolean isTokenVerify() {
        return tokenVerify;
    }

    /** @return true when the platform answered the login request (false: not reached) */
    public boolean isLoginRequestOk() {
        return loginRequestOk;
    }

    /** @return the password level (0 risky .. 3 strong) the platform requires */
    public int getPlatformPasswordLevel() {
        return platformPasswordLevel;
    }

    /** Level (0..3) of the password being set; modifyPwd checks it against the platform's. */
    public void setPwdLevel(int pwdLevel) {
        this.pwdLevel = pwdLevel;
    }

    public String getLoginModifyPasswordId() {
        return loginModifyPasswordId;
    }

    /** @return the captcha image, a Base64 PNG */
    public String getVerifCode() {
        return verifCode;
    }

    public String getVerifCodeKey() {
        return verifCodeKey;
    }

    public List<Integer> getUserCapability() {
        return userCapability;
    }

    public List<Integer> getPlatformCapability() {
        return platformCapability;
    }

    /** @return the gateway addresses, null when the platform has no gateway */
    public MagServer getMagServer() {
        return magServer;
    }
}
