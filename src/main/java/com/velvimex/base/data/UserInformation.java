/*
 * Keeps a user's login and app settings in an Android SharedPreferences store, one key per value.
 * Each setter writes through the single editor made in the constructor and commits at once, and
 * each getter reads the same key back; some getters also keep a copy in a field. Password, server
 * address, device id, session id, MAC address and domain address are passed through
 * RSAUtils.encryptDataByPublic before storing and RSAUtils.decryptDataPrivateKey after reading,
 * both given the GlobalApplication instance, while null or empty values skip both steps. Built
 * with null preferences, the setters that write skip the store, and the getters fall back to
 * fields or fixed defaults.
 */
package com.velvimex.base.data;

import android.content.SharedPreferences;

import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.RSAUtils;
import com.mobile.util.CLog;

/**
 * The user name, server address, session id and the three remember flags are read from the store
 * only until the field holds a value. After that, writes made through another instance on the same
 * preferences are not seen by these getters.
 */
public class UserInformation
{
    private SharedPreferences mSharePreferences;
    /**
     * Created once from the preferences. It is null exactly when the preferences passed in were
     * null, and every setter that writes to the store checks it first.
     */
    private SharedPreferences.Editor preferencesEditor;
    private String mUserName;
    private int mBitStreamType;
    private String mPassword;
    private String mSeverIp;
    private boolean mRememberMark;
    private boolean mLiveState;
    private boolean mRememberAutoLogin;
    private boolean mIsFirstStart;
    private boolean mIsRememberUserName;
    private String mSessionId;
    /**
     * Held only in memory and never stored in preferences.
     */
    private SDKGISInitInfo mSDKGISInitInfo;
    private String mAutoSession;
    private String mPhoneIp;
    private String mAutoSessionID;

    private static final String TAG = "UserInformation";

    public UserInformation(SharedPreferences sp)
    {
        this.mSharePreferences = null;
        this.preferencesEditor = null;
        this.mUserName = null;
        // 2 is the same default that getStreamType uses when the key is missing.
        this.mBitStreamType = 2;
        this.mPassword = null;
        this.mSeverIp = null;
        this.mRememberMark = false;
        this.mLiveState = false;
        this.mRememberAutoLogin = false;
        this.mIsFirstStart = false;
        this.mIsRememberUserName = false;
        this.mSessionId = "";
        this.mSDKGISInitInfo = null;
        this.mAutoSession = "";
        this.mPhoneIp = "";
        this.mAutoSessionID = "";


        // With null preferences both store fields stay null, and every null check below relies on
        // that.
        if(sp != null) {
            this.mSharePreferences = sp;
            this.preferencesEditor = this.mSharePreferences.edit();
        }
        // Starts as an empty object, so getGISInitInfo is non-null until setGisInitInfo is given
        // null.
        mSDKGISInitInfo = new SDKGISInitInfo();
    }

    /**
     * The field changes only when an editor exists, so without preferences getStreamType keeps
     * returning 2.
     */
    public void setStreamType(int nBitStream)
    {
        if(preferencesEditor == null) {
            return;
        } else {
            this.mBitStreamType = nBitStream;
            this.preferencesEditor.putInt("bitStreamType", nBitStream);
            this.preferencesEditor.commit();
            return;
        }
    }

    /**
     * Reads the store on every call and overwrites the field with it, giving 2 when the key is
     * absent.
     */
    public int getStreamType()
    {
        if(mSharePreferences != null) {
            this.mBitStreamType = this.mSharePreferences.getInt("bitStreamType", 2);
        }

        return this.mBitStreamType;
    }

    public boolean setUserName(String userName)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            this.mUserName = userName;
            this.preferencesEditor.putString("username", userName);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * Loads from the store only while the field is null. A missing key yields "", so after the
     * first read the field is never null again. Example: no saved name gives "", and that "" is
     * kept until setUserName replaces it.
     */
    public String getUserName()
    {
        if(mUserName == null && mSharePreferences != null) {
            this.mUserName = this.mSharePreferences.getString("username", "");
        }

        return this.mUserName;
    }

    /**
     * The field keeps the plain text, while the store gets the encrypted form. A null or ""
     * password is stored unencrypted.
     */
    public boolean setPassword(String password)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            String realPassword = password;
            this.mPassword = password;
            if(this.mPassword != null && !"".equals(this.mPassword)) {
                realPassword = RSAUtils.encryptDataByPublic(GlobalApplication.getInstance(),
                        password);
            }

            this.preferencesEditor.putString("password", realPassword);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * Rereads and decrypts on every call, replacing the field. Without preferences it returns
     * null, because setPassword also leaves the field untouched in that case.
     */
    public String getPassword()
    {
        if(this.mSharePreferences != null) {
            this.mPassword = this.mSharePreferences.getString("password", "");
            // The getString default is "", so a missing key skips decryption and returns "".
            if(this.mPassword != null && !"".equals(this.mPassword)) {
                this.mPassword = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(),
                        this.mPassword);
            }
        }

        return this.mPassword;
    }

    /**
     * The field is set to the plain address before encryption, so a later getServerAddress returns
     * it without touching the store.
     */
    public boolean setServerAddress(String serverAddress)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            this.mSeverIp = serverAddress;
            String realServerAddress = serverAddress;
            if(serverAddress != null && !"".equals(serverAddress)) {
                realServerAddress = RSAUtils.encryptDataByPublic(GlobalApplication.getInstance(),
                        serverAddress);
            }

            this.preferencesEditor.putString("serverip", realServerAddress);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * Reads and decrypts only while the field is null. After setServerAddress or the first read,
     * the cached plain value is returned.
     */
    public String getServerAddress()
    {
        if(this.mSeverIp == null && this.mSharePreferences != null) {
            this.mSeverIp = this.mSharePreferences.getString("serverip", "");
            if(this.mSeverIp != null && !"".equals(this.mSeverIp)) {
                this.mSeverIp = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(),
                        this.mSeverIp);
            }
        }

        return this.mSeverIp;
    }

    /**
     * Not cached: decrypts the stored value on every call, and returns "" when the key is missing
     * or there are no preferences.
     */
    public String getDeviceId()
    {
        if(this.mSharePreferences == null) {
            return "";
        } else {
            String deviceId = this.mSharePreferences.getString("deviceid", "");
            if(deviceId != null && !"".equals(deviceId)) {
                deviceId = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(),
                        deviceId);
            }

            return deviceId;
        }
    }

    public void setDeviceId(String deviceId)
    {
        if(this.preferencesEditor != null) {
            String realDeviceId = deviceId;
            if(deviceId != null && !"".equals(deviceId)) {
                realDeviceId = RSAUtils.encryptDataByPublic(GlobalApplication.getInstance(),
                        deviceId);
            }

            this.preferencesEditor.putString("deviceid", realDeviceId);
            this.preferencesEditor.commit();
        }
    }

    /**
     * Only a false field causes a read. Once the field is true, from setLiveState(true) or a
     * stored true, it is returned without checking the store. Example: field false, store true
     * gives a read of true, which is then kept.
     */
    public boolean getLiveState()
    {
        if(!this.mLiveState && this.mSharePreferences != null) {
            this.mLiveState = this.mSharePreferences.getBoolean("live_state", false);
        }

        return this.mLiveState;
    }

    public boolean setLiveState(boolean liveState)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            this.mLiveState = liveState;
            this.preferencesEditor.putBoolean("live_state", liveState);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * A true result means only that an editor existed; the flag is stored under the key
     * rememberUserInfo.
     */
    public boolean setRememberPassword(boolean rememberMark)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            this.mRememberMark = rememberMark;
            this.preferencesEditor.putBoolean("rememberUserInfo", rememberMark);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * Same pattern as getLiveState: once the field is true, it is returned without reading the
     * store.
     */
    public boolean getRememberPassword()
    {
        if(!this.mRememberMark && this.mSharePreferences != null) {
            this.mRememberMark = this.mSharePreferences.getBoolean("rememberUserInfo", false);
        }

        return this.mRememberMark;
    }

    public boolean setRememberAutoLogin(boolean rememberMark)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            this.mRememberAutoLogin = rememberMark;
            this.preferencesEditor.putBoolean("rememberAutoInfo", rememberMark);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * Same pattern as getLiveState, using the key rememberAutoInfo.
     */
    public boolean getRememberAutoLogin()
    {
        if(!this.mRememberAutoLogin && this.mSharePreferences != null) {
            this.mRememberAutoLogin = this.mSharePreferences.getBoolean("rememberAutoInfo", false);
        }

        return this.mRememberAutoLogin;
    }
    
    public boolean setIsFirstStart(boolean isFirstStart)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            this.mIsFirstStart = isFirstStart;
            this.preferencesEditor.putBoolean("firststart", isFirstStart);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * A missing key yields true, so every call returns true until setIsFirstStart(false) has been
     * committed. Without preferences it returns false.
     */
    public boolean getIsFirstStart()
    {
        if(mSharePreferences == null) {
            return false;
        } else {
            this.mIsFirstStart = mSharePreferences.getBoolean("firststart", true);
            return mIsFirstStart;
        }
    }

    public boolean setRememberUserName(boolean isRemember)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            this.mIsRememberUserName = isRemember;
            this.preferencesEditor.putBoolean("is_remember_username", isRemember);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * Rereads the store on every call, unlike the other remember flags.
     */
    public boolean getRememberUserName()
    {
        if(mSharePreferences != null) {
            this.mIsRememberUserName = this.mSharePreferences.getBoolean("is_remember_username", false);
            return this.mIsRememberUserName;
        }

        return false;
    }

    /**
     * The field gets the plain value and the store gets the encrypted one. An empty value is
     * stored as "".
     */
    public boolean setSessionId(String sessionId)
    {
        if(preferencesEditor == null) {
            return false;
        } else {
            mSessionId = sessionId;
            String realSessionId = sessionId;
            if(sessionId != null && !"".equals(sessionId)) {
                realSessionId = RSAUtils.encryptDataByPublic(GlobalApplication.getInstance(),
                        sessionId);
            }
            this.preferencesEditor.putString("session_id", realSessionId);
            this.preferencesEditor.commit();
            return true;
        }
    }

    /**
     * The store is read only while the field equals "". Example: after setSessionId(null) the
     * field is null, "".equals(null) is false, and null is returned without a read. After
     * setSessionId("") the next call reads the stored "" and returns "".
     */
    public String getSessionId()
    {
        if("".equals(mSessionId) && mSharePreferences != null) {
            mSessionId = mSharePreferences.getString("session_id", "");
            if(!"".equals(mSessionId)) {
                mSessionId = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(),
                        mSessionId);
            }
        }

        return mSessionId;
    }

    /**
     * Replaces the in-memory object only; no preferences are needed.
     */
    public void setGisInitInfo(SDKGISInitInfo mSdkgisInitInfo)
    {
        mSDKGISInitInfo = mSdkgisInitInfo;
    }

    public SDKGISInitInfo getGISInitInfo()
    {
        return mSDKGISInitInfo;
    }

    /**
     * Not cached: each call reads is_logined, defaulting to false.
     */
    public boolean isLogined()
    {
        if(mSharePreferences != null) {
            return mSharePreferences.getBoolean("is_logined", false);
        }
        return false;
    }

    public void setLogined(boolean logined)
    {
        if(preferencesEditor != null) {
            this.preferencesEditor.putBoolean("is_logined", logined);
            this.preferencesEditor.commit();
        }
    }

    public boolean isNewPlatform()
    {
        if(mSharePreferences != null) {
            return mSharePreferences.getBoolean("is_new_platform", false);
        }
        return false;
    }

    public void setIsNewPlatform(boolean isNewPlatform)
    {
        if(preferencesEditor != null) {
            this.preferencesEditor.putBoolean("is_new_platform", isNewPlatform);
            this.preferencesEditor.commit();
        }
    }

    /**
     * Stored as a plain int; getPlatPwdLevel returns 0 when the key is absent or there are no
     * preferences.
     */
    public void setPlatPwdLevel(int level)
    {
        if(preferencesEditor != null) {
            this.preferencesEditor.putInt("plat_req_pwd_level", level);
            this.preferencesEditor.commit();
        }
    }

    public int getPlatPwdLevel()
    {
        if(mSharePreferences != null) {
            return mSharePreferences.getInt("plat_req_pwd_level", 0);
        }
        return 0;
    }
    
    /**
     * Not cached: each call decrypts the stored value. A missing key gives "", which skips
     * decryption.
     */
    public String getMacAddress()
    {   
        if(mSharePreferences== null) {
            return "";
        }else{
            String macAdress = mSharePreferences.getString("mac_addr", "");
            if(!"".equals(macAdress)) {	
            	macAdress = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(),
            			macAdress);
            }
            
            return macAdress;
        }
    }

    /**
     * null and "" are written unencrypted. Any other value goes through
     * RSAUtils.encryptDataByPublic before being stored under mac_addr.
     */
    public void setMacAddress(String macAddress)
    {
        if(this.preferencesEditor != null) {
            String realMacAddress = macAddress;
            if(macAddress != null && !"".equals(macAddress)) {
            	realMacAddress = RSAUtils.encryptDataByPublic(GlobalApplication.getInstance(),
            			macAddress);
            }

            this.preferencesEditor.putString("mac_addr", realMacAddress);
            this.preferencesEditor.commit();
        }
    }

    public void setIsMessagePush(boolean isMessagePush)
    {
        if(preferencesEditor != null) {
            this.preferencesEditor.putBoolean("is_message_push", isMessagePush);
            this.preferencesEditor.commit();
        }
    }

    /**
     * A missing key yields true, but a missing store yields false.
     */
    public boolean getIsMessagePush()
    {
        if(mSharePreferences != null) {
            return mSharePreferences.getBoolean("is_message_push", true);
        }
        return false;
    }

    /**
     * Stored as plain text, unlike the session id kept by setSessionId.
     */
    public void setPlatSession(String platSession)
    {
        if(preferencesEditor != null) {
            this.preferencesEditor.putString("platSession", platSession);
            this.preferencesEditor.commit();
        }
    }

    public String getPlatSession()
    {
        if(mSharePreferences != null) {
            return mSharePreferences.getString("platSession", "");
        }
        return "";
    }

    /**
     * Uses the same encrypt-unless-empty rule as setServerAddress, but under its own key,
     * domain_address.
     */
    public void setDomainAddress(String domainAddress)
    {
        if(this.preferencesEditor != null) {
            String realServerAddress = domainAddress;
            if(domainAddress != null && !"".equals(domainAddress)) {
                realServerAddress = RSAUtils.encryptDataByPublic(GlobalApplication.getInstance(),
                		domainAddress);
            }

            this.preferencesEditor.putString("domain_address", realServerAddress);
            this.preferencesEditor.commit();
        }
    }

    /**
     * Not cached: decrypts on every call, returning "" for a missing key or missing store.
     */
    public String getDomainAddress()
    {
        if(mSharePreferences == null) {
            return "";
        }else{
        	String domainAddress = this.mSharePreferences.getString("domain_address", "");
            if(!"".equals(domainAddress)) {	
            	domainAddress = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(),
            			domainAddress);
            }
            return domainAddress;
        }
    }
    
    /**
     * Stored as plain text with no encryption. getAutoLoginSession reads the same key back.
     */
    public void setAutoLoginSession(String antoSession) {
    	if(this.preferencesEditor != null) {
    		preferencesEditor.putString("auto_login_session", antoSession);
    		preferencesEditor.commit();
    	}
    }
    
    /**
     * Overwrites the field from the store on every call, so the field only mirrors the last read.
     */
    public String getAutoLoginSession() {
    	if(this.mSharePreferences == null) {
    		return "";
    	} else {
    		this.mAutoSession = this.mSharePreferences.getString("auto_login_session", "");
    		// Only log whether a session exists, never its value
    		CLog.i(TAG,"getmAutoSession is "+("".equals(mAutoSession) ? "empty" : "set"));
    		return this.mAutoSession;
    	}
    }

    /**
     * Stored as plain text under auto_login_session_id, separate from the auto login session key.
     */
    public void setAutoLoginSessionID(String antoSessionID) {
        if(this.preferencesEditor != null) {
            preferencesEditor.putString("auto_login_session_id", antoSessionID);
            preferencesEditor.commit();
        }
    }

    /**
     * Rereads the store on every call, returning "" when the key is missing.
     */
    public String getAutoLoginSessionID() {
        if(this.mSharePreferences == null) {
            return "";
        } else {
            this.mAutoSessionID = this.mSharePreferences.getString("auto_login_session_id", "");
            // Only log whether a session id exists, never its value
            CLog.i(TAG,"getmAutoSession is "+("".equals(mAutoSessionID) ? "empty" : "set"));
            return this.mAutoSessionID;
        }
    }
    
    /**
     * Stored as plain text under phone_ip_address.
     */
    public void setPhoneIp(String phoneIp) {
    	if(this.preferencesEditor != null) {
    		preferencesEditor.putString("phone_ip_address", phoneIp);
    		preferencesEditor.commit();
    	}
    }

    /**
     * Rereads the store on every call and returns "" when the key is missing or there are no
     * preferences.
     */
    public String getPhoneIp() {
    	if(this.mSharePreferences == null) {
    		return "";
    	} else {
    		this.mPhoneIp = this.mSharePreferences.getString("phone_ip_address", "");
    		CLog.i(TAG,"mPhoneIp is "+mPhoneIp);
    		return this.mPhoneIp;
    	}
    }  
}
