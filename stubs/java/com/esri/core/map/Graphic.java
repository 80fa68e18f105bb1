// Stand-in for the ArcGIS Runtime graphic (com.esri.core.map.Graphic).
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.io.Serializable;

/** A geometry with the symbol it is drawn with. */
public class Graphic implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient Geometry geometry;
    private transient Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Symbol getSymbol() {
        return symbol;
    }
}
