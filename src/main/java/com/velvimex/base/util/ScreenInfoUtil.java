package com.velvimex.base.util;

import android.app.Activity;
import android.content.Context;

import com.velvimex.base.ui.MyDialog;

/**
 * Screen figures.
 */
public class ScreenInfoUtil {

    /**
     * Logical density of the screen (1.0 for mdpi).
     */
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        if (context instanceof Activity) {
            return MyDialog.getScreenWidth(context);
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
