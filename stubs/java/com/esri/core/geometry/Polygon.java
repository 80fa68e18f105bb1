// Stand-in for the ArcGIS Runtime polygon (com.esri.core.geometry.Polygon).
package com.esri.core.geometry;

/** Closed rings; each path is a ring whose last point joins its first. */
public class Polygon extends MultiPath {
}
