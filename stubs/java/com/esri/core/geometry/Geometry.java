// Stand-in for the ArcGIS Runtime geometry base type (com.esri.core.geometry.Geometry).
package com.esri.core.geometry;

/** Base of the stand-in geometries: a shape in map coordinates. */
public abstract class Geometry {

    /** @return true when the geometry has no coordinates */
    public abstract boolean isEmpty();

    /** @return the bounding box of the geometry (empty envelope when there is none) */
    public abstract Envelope queryEnvelope();
}
