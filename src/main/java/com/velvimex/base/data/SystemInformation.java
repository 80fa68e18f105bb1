/*
 * Each setter writes one value under its ConstantLogin key in the shared preferences and commits
 * it; each getter reads that value back, giving 0 until it is first set.
 */
package com.velvimex.base.data;

import android.content.SharedPreferences;

import com.velvimex.login.module.ConstantLogin;

/**
 * Screen size and density measured at the login screen, kept in the preferences so they are
 * known after an automatic login too.
 */
public class SystemInformation
{
    /**
     * May be null; then every setter does nothing and every getter returns 0.
     */
    private SharedPreferences mSharePreferences;

    public SystemInformation(SharedPreferences sp)
    {
        mSharePreferences = sp;
    }

    public void setScreenWidth(int width)
    {
        if (mSharePreferences != null)
        {
            // commit blocks until the value is written to disk, so it is stored even if the
            // process ends right after.
            mSharePreferences.edit().putInt(ConstantLogin.SCREEN_WIDTH, width).commit();
        }
    }

    public int getScreenWidth()
    {
        return mSharePreferences == null ? 0 : mSharePreferences.getInt(ConstantLogin.SCREEN_WIDTH, 0);
    }

    public void setScreenHeight(int height)
    {
        if (mSharePreferences != null)
        {
            mSharePreferences.edit().putInt(ConstantLogin.SCREEN_HEIGHT, height).commit();
        }
    }

    public int getScreenHeight()
    {
        return mSharePreferences == null ? 0 : mSharePreferences.getInt(ConstantLogin.SCREEN_HEIGHT, 0);
    }

    public void setScreenDensity(float density)
    {
        if (mSharePreferences != null)
        {
            // Stored as a float so a fractional density such as 1.5 keeps its value.
            mSharePreferences.edit().putFloat(ConstantLogin.SCREEN_DENSITY, density).commit();
        }
    }

    public float getScreenDensity()
    {
        return mSharePreferences == null ? 0f : mSharePreferences.getFloat(ConstantLogin.SCREEN_DENSITY, 0f);
    }
}
