// Stand-in for the ArcGIS Runtime geometry engine (com.esri.core.geometry.GeometryEngine): only
// project, between WGS84 (4326) and spherical Web Mercator (102113), with the real formulas.
package com.esri.core.geometry;

/** Geometry operations. */
public final class GeometryEngine {
    /** Radius of the sphere of Web Mercator, metres. */
    static final double RADIUS = 6378137.0;
    /** Web Mercator stops at this latitude (the map is square there). */
    static final double MAX_LATITUDE = 85.0511287798;

    private GeometryEngine() {
    }

    /**
     * Projects a geometry from one spatial reference to another. Returns a new geometry of the same
     * kind; the same coordinates when both are the same; null for a null geometry or a pair of
     * references this stand-in cannot project between.
     */
    public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
        if (geometry == null || from == null || to == null) {
            return null;
        }
        boolean toFlat;
        if (from.isWgs84() && to.isWebMercator()) {
            toFlat = true;
        } else if (from.isWebMercator() && to.isWgs84()) {
            toFlat = false;
        } else if (from.equals(to) || (from.isWebMercator() && to.isWebMercator())) {
            return copy(geometry);
        } else {
            return null;
        }
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            return p.isEmpty() ? new Point() : projectPoint(p.getX(), p.getY(), toFlat);
        }
        if (geometry instanceof Envelope) {
            Envelope e = (Envelope) geometry;
            if (e.isEmpty()) {
                return new Envelope();
            }
            Point a = projectPoint(e.getXMin(), e.getYMin(), toFlat);
            Point b = projectPoint(e.getXMax(), e.getYMax(), toFlat);
            return new Envelope(a.getX(), a.getY(), b.getX(), b.getY());
        }
        if (geometry instanceof MultiPath) {
            MultiPath in = (MultiPath) geometry;
            MultiPath out = in instanceof Polygon ? new Polygon() : new Polyline();
            for (int path = 0; path < in.getPathCount(); path++) {
                for (int i = in.getPathStart(path); i < in.getPathEnd(path); i++) {
                    Point p = projectPoint(in.getPoint(i).getX(), in.getPoint(i).getY(), toFlat);
                    if (i == in.getPathStart(path)) {
                        out.startPath(p);
                    } else {
                        out.lineTo(p);
                    }
                }
            }
            return out;
        }
        return null;
    }

    private static Point projectPoint(double x, double y, boolean toFlat) {
        if (toFlat) {
            double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, y));
            double mx = RADIUS * Math.toRadians(x);
            double my = RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
            return new Point(mx, my);
        }
        double lon = Math.toDegrees(x / RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2);
        return new Point(lon, lat);
    }

    private static Geometry copy(Geometry g) {
        if (g instanceof Point) {
            Point p = (Point) g;
            return p.isEmpty() ? new Point() : new Point(p.getX(), p.getY());
        }
        if (g instanceof Envelope) {
            return ((Envelope) g).queryEnvelope();
        }
        if (g instanceof MultiPath) {
            MultiPath in = (MultiPath) g;
            MultiPath out = in instanceof Polygon ? new Polygon() : new Polyline();
            for (int path = 0; path < in.getPathCount(); path++) {
                for (int i = in.getPathStart(path); i < in.getPathEnd(path); i++) {
                    if (i == in.getPathStart(path)) {
                        out.startPath(in.getPoint(i));
                    } else {
                        out.lineTo(in.getPoint(i));
                    }
                }
            }
            return out;
        }
        return g;
    }
}
