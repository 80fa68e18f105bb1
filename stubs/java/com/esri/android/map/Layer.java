// Stand-in for the ArcGIS Runtime layer base type (com.esri.android.map.Layer).
package com.esri.android.map;

/** Something a MapView shows; knows the map it is on. */
public abstract class Layer {
    private volatile MapView mapView;

    void attach(MapView view) {
        mapView = view;
    }

    /** @return the map this layer is on, or null */
    protected MapView getMapView() {
        return mapView;
    }

    /** Asks the map to draw again (any thread). */
    protected void refresh() {
        MapView view = mapView;
        if (view != null) {
            view.postInvalidate();
        }
    }
}
