/*
 * Writes points, polylines, polygons and envelopes as WKT, printing whole numbers without a
 * decimal point, and reads WKT points, polygons and linestrings back using a regex and string
 * splitting. Writing closes each polygon ring by repeating its first point; reading drops that
 * repeated point again, since the geometry library's polygons close themselves. Text that does not
 * fit the expected form, including a number that fails to parse, gives null rather than an
 * exception.
 */
package com.velvimex.map.control;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Geometry to and from WKT text, as the GIS server reads and writes it: "POINT (x y)",
 * "POLYGON ((x y, ...))" with the ring closed, "LINESTRING (x y, ...)".
 */
public class GeometryUtils {

    /**
     * Group 1 is the type word; group 2 is everything between the first opening and the last
     * closing parenthesis. DOTALL lets the body span lines.
     */
    private static final Pattern WKT = Pattern.compile("^\\s*([A-Za-z]+)\\s*\\((.*)\\)\\s*$", Pattern.DOTALL);

    /** @return the WKT of the geometry, or null for null or an empty geometry */
    public static String geometryToWKT(Geometry geometry) {
        if (geometry == null || geometry.isEmpty()) {
            return null;
        }
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            return "POINT (" + num(p.getX()) + " " + num(p.getY()) + ")";
        }
        if (geometry instanceof Envelope) {
            // An envelope is written as its four-corner polygon.
            return geometryToWKT(((Envelope) geometry).toPolygon());
        }
        if (geometry instanceof MultiPath) {
            MultiPath mp = (MultiPath) geometry;
            boolean ring = geometry instanceof Polygon;
            // Polygons and multi-path lines get an outer pair of parentheses around their paths; a
            // single-path line gets only the path's own parentheses, as in "LINESTRING (0 0, 1
            // 1)".
            StringBuilder sb = new StringBuilder(ring ? "POLYGON (" : (mp.getPathCount() > 1 ? "MULTILINESTRING (" : "LINESTRING "));
            for (int path = 0; path < mp.getPathCount(); path++) {
                if (path > 0) {
                    sb.append(", ");
                }
                sb.append('(');
                int start = mp.getPathStart(path);
                int end = mp.getPathEnd(path);
                for (int i = start; i < end; i++) {
                    if (i > start) {
                        sb.append(", ");
                    }
                    sb.append(num(mp.getPoint(i).getX())).append(' ').append(num(mp.getPoint(i).getY()));
                }
                // Example: a square with points 0 0, 1 0, 1 1, 0 1 is written as "POLYGON ((0 0, 1
                // 0, 1 1, 0 1, 0 0))".
                if (ring) {
                    sb.append(", ").append(num(mp.getPoint(start).getX())).append(' ').append(num(mp.getPoint(start).getY()));
                }
                sb.append(')');
            }
            if (ring || mp.getPathCount() > 1) {
                sb.append(')');
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * @return the geometry of a WKT POINT, POLYGON or LINESTRING (a Point, Polygon, Polyline), or
     *         null for null, empty or text it cannot read
     */
    public static Geometry WKTToGeometry(String wkt) {
        if (wkt == null) {
            return null;
        }
        Matcher m = WKT.matcher(wkt);
        if (!m.matches()) {
            return null;
        }
        String type = m.group(1).toUpperCase(Locale.US);
        String body = m.group(2).trim();
        try {
            if ("POINT".equals(type)) {
                double[] xy = pair(body);
                return xy == null ? null : new Point(xy[0], xy[1]);
            }
            if ("POLYGON".equals(type) || "LINESTRING".equals(type)) {
                MultiPath mp = "POLYGON".equals(type) ? new Polygon() : new Polyline();
                // Polygon rings are split at each "), (" boundary, and the leftover parentheses
                // are then stripped from each ring's text.
                String[] rings = "POLYGON".equals(type) ? body.split("\\)\\s*,\\s*\\(") : new String[] { body };
                for (String ring : rings) {
                    String[] pairs = ring.replace("(", "").replace(")", "").split(",");
                    // For "((0 0, 1 0, 1 1, 0 0))" the single ring gives four pairs, and the text
                    // match of the first and last pairs cuts n to 3. Because the match is on text,
                    // "0 0" and "0.0 0" count as different and both are kept.
                    int n = pairs.length;
                    // A closed ring repeats its first point last; the polygon closes itself.
                    if (mp instanceof Polygon && n > 1 && pairs[0].trim().equals(pairs[n - 1].trim())) {
                        n--;
                    }
                    for (int i = 0; i < n; i++) {
                        double[] xy = pair(pairs[i]);
                        if (xy == null) {
                            return null;
                        }
                        if (i == 0) {
                            // Each ring starts a new path, so a polygon with several rings keeps
                            // them as separate paths.
                            mp.startPath(xy[0], xy[1]);
                        } else {
                            mp.lineTo(xy[0], xy[1]);
                        }
                    }
                }
                return mp.isEmpty() ? null : mp;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    private static double[] pair(String text) {
        // Splits on whitespace and reads the first two numbers; any further value is ignored, and
        // fewer than two numbers gives null.
        String[] parts = text.trim().split("\\s+");
        if (parts.length < 2) {
            return null;
        }
        return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
    }

    private static String num(double v) {
        // Whole values below 1e15 in size print as longs, so 3.0 becomes "3" while 2.5 stays
        // "2.5"; larger values keep the default double form.
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return String.valueOf((long) v);
        }
        return String.valueOf(v);
    }
}
