/*
 * Graphic subtype that passes geometry and symbol straight to Graphic and adds no state.
 */
package com.velvimex.map.layers;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

public class TrackGraphic extends Graphic {

	public TrackGraphic(Geometry geom, Symbol symbol) {
		super(geom, symbol);
	}

}
