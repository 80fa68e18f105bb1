// Stand-in for the ArcGIS Runtime spatial reference (com.esri.core.geometry.SpatialReference).
package com.esri.core.geometry;

/** A coordinate system named by its well-known id (4326 WGS84 degrees, 102113 Web Mercator). */
public class SpatialReference {
    public static final int WKID_WGS84 = 4326;
    public static final int WKID_WEB_MERCATOR = 102113;

    private int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    /** @return true for the Web Mercator ids (102113, 102100, 3857, 900913) */
    boolean isWebMercator() {
        return wkid == 102113 || wkid == 102100 || wkid == 3857 || wkid == 900913;
    }

    boolean isWgs84() {
        return wkid == WKID_WGS84;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpatialReference && ((SpatialReference) o).wkid == wkid;
    }

    @Override
    public int hashCode() {
        return wkid;
    }
}
