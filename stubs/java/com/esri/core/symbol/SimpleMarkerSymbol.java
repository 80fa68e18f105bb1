// Stand-in for the ArcGIS Runtime simple marker (com.esri.core.symbol.SimpleMarkerSymbol).
package com.esri.core.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A plain shape of a colour and size centred on a point. */
public class SimpleMarkerSymbol extends Symbol {

    /** The marker's shape. */
    public enum STYLE { CIRCLE }

    private final int color;
    private final int size;

    public SimpleMarkerSymbol(int color, int size, STYLE style) {
        this.color = color;
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(x, y, size / 2f, paint);
    }
}
