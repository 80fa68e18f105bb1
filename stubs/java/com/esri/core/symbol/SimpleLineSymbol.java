// Stand-in for the ArcGIS Runtime line symbol (com.esri.core.symbol.SimpleLineSymbol).
package com.esri.core.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A plain line of a colour and width. */
public class SimpleLineSymbol extends Symbol {
    private final int color;
    private final float width;

    public SimpleLineSymbol(int color, float width) {
        this.color = color;
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    /** @return a paint for drawing this line */
    public Paint toPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        canvas.drawPoint(x, y, toPaint());
    }
}
