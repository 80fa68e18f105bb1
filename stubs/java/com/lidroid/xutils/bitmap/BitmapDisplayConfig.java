// Stand-in for xUtils 2's display settings (com.lidroid.xutils.bitmap.BitmapDisplayConfig).
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** How a loaded picture is decoded and what shows while it loads. */
public class BitmapDisplayConfig {
    private Drawable loadingDrawable;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable drawable) {
        loadingDrawable = drawable;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }
}
