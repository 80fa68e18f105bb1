// Stand-in for the ArcGIS Runtime picture marker (com.esri.core.symbol.PictureMarkerSymbol).
package com.esri.core.symbol;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A picture centred on a point; its size is the picture's own. */
public class PictureMarkerSymbol extends Symbol {
    private final Drawable drawable;

    public PictureMarkerSymbol(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** @return the width in pixels (0 without a picture) */
    public int getWidth() {
        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
    }

    public int getHeight() {
        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        if (drawable == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        drawable.setBounds((int) (x - w / 2f), (int) (y - h / 2f), (int) (x + w / 2f), (int) (y + h / 2f));
        drawable.draw(canvas);
    }
}
