// Stand-in for the ArcGIS Runtime polyline (com.esri.core.geometry.Polyline).
package com.esri.core.geometry;

/** Open paths. */
public class Polyline extends MultiPath {
}
