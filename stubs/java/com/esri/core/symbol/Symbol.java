// Stand-in for the ArcGIS Runtime symbol base type (com.esri.core.symbol.Symbol).
package com.esri.core.symbol;

import android.graphics.Canvas;

/** How a graphic is drawn. */
public abstract class Symbol {

    /** Draws the symbol at a screen point (stand-in drawing: plain). */
    public abstract void draw(Canvas canvas, float x, float y);
}
