package com.velvimex.base.data;

import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.base.GlobalApplication;

/**
 * Holds the ServInfo the platform returned at login for this run.
 */
public class ServiceInfo
{
    private ServInfo mServInfo = null;

    public void setServiceInfo(ServInfo servInfo)
    {
        mServInfo = servInfo;
    }

    public ServInfo getServiceInfo()
    {
        return mServInfo;
    }

    /**
     * Session of the current login, or "" before login.
     */
    public String getSessionID()
    {
        if (mServInfo == null || mServInfo.getSessionID() == null)
        {
            return "";
        }
        return mServInfo.getSessionID();
    }

    /**
     * The logged-in user (sent with PTZ commands), or "" when unknown.
     */
    public String getUserID()
    {
        GlobalApplication app = GlobalApplication.getInstance();
        if (app == null || app.getUserInformation() == null
                || app.getUserInformation().getUserName() == null)
        {
            return "";
        }
        return app.getUserInformation().getUserName();
    }
}
