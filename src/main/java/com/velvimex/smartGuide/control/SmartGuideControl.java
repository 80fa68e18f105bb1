/*
 * Stores one flag per guide screen in the private "smart_guide" preferences file; each getter
 * returns false until its setter has stored true.
 */
package com.velvimex.smartGuide.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which smart guide screens the user has already seen, in the app's preferences.
 */
public class SmartGuideControl {
    private static final String PREFS = "smart_guide";
    private static final String KEY_REALPLAY_MAIN = "realplay_main_guided";
    private static final String KEY_STOP_REALPLAY = "stop_realplay_guided";
    private static final String KEY_REALPLAY_TOOLBAR_MORE_FUC = "realplay_toolbar_more_fuc_guided";
    private static final String KEY_PLAYBACK = "playback_guided";

    private SharedPreferences mPrefs;

    public SmartGuideControl(Context context) {
        // The application context keeps this object from holding on to an activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isRealPlayMainGuided() {
        return mPrefs.getBoolean(KEY_REALPLAY_MAIN, false);
    }

    public void setRealPlayMainGuided(boolean guided) {
        // commit writes synchronously, so the calling thread waits until the value is stored.
        mPrefs.edit().putBoolean(KEY_REALPLAY_MAIN, guided).commit();
    }

    public boolean isStopRealPlayGuided() {
        return mPrefs.getBoolean(KEY_STOP_REALPLAY, false);
    }

    public void setStopRealPlayGuided(boolean guided) {
        mPrefs.edit().putBoolean(KEY_STOP_REALPLAY, guided).commit();
    }

    public boolean isRealPlayToolBarMoreFucGuided() {
        return mPrefs.getBoolean(KEY_REALPLAY_TOOLBAR_MORE_FUC, false);
    }

    public void setRealPlayToolBarMoreFucGuided(boolean guided) {
        mPrefs.edit().putBoolean(KEY_REALPLAY_TOOLBAR_MORE_FUC, guided).commit();
    }

    public boolean isPlayBackGuided() {
        return mPrefs.getBoolean(KEY_PLAYBACK, false);
    }

    public void setPlayBackGuided(boolean guided) {
        mPrefs.edit().putBoolean(KEY_PLAYBACK, guided).commit();
    }
}
