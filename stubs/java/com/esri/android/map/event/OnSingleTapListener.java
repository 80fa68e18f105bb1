// Stand-in for the ArcGIS Runtime tap listener (com.esri.android.map.event.OnSingleTapListener).
package com.esri.android.map.event;

import java.io.Serializable;

/** Told of a single tap on the map, in screen pixels of the map view. */
public interface OnSingleTapListener extends Serializable {
    void onSingleTap(float x, float y);
}
