// Stand-in for the ArcGIS Runtime multipath (com.esri.core.geometry.MultiPath).
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

/** Paths of points: startPath begins a new path, lineTo extends the current one. */
public abstract class MultiPath extends Geometry {
    private final List<Point> points = new ArrayList<Point>();
    private final List<Integer> pathStarts = new ArrayList<Integer>();

    public void startPath(double x, double y) {
        pathStarts.add(points.size());
        points.add(new Point(x, y));
    }

    public void startPath(Point p) {
        startPath(p.getX(), p.getY());
    }

    /** Adds a point to the current path (starts one when there is none). */
    public void lineTo(Point p) {
        if (pathStarts.isEmpty()) {
            startPath(p);
        } else {
            points.add(new Point(p.getX(), p.getY()));
        }
    }

    public void lineTo(double x, double y) {
        lineTo(new Point(x, y));
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        Point p = points.get(index);
        return new Point(p.getX(), p.getY());
    }

    public int getPathCount() {
        return pathStarts.size();
    }

    /** @return the index of the first point of the path */
    public int getPathStart(int path) {
        return pathStarts.get(path);
    }

    /** @return the index after the last point of the path */
    public int getPathEnd(int path) {
        return path + 1 < pathStarts.size() ? pathStarts.get(path + 1) : points.size();
    }

    @Override
    public boolean isEmpty() {
        return points.isEmpty();
    }

    @Override
    public Envelope queryEnvelope() {
        if (points.isEmpty()) {
            return new Envelope();
        }
        double xmin = Double.MAX_VALUE;
        double ymin = Double.MAX_VALUE;
        double xmax = -Double.MAX_VALUE;
        double ymax = -Double.MAX_VALUE;
        for (Point p : points) {
            xmin = Math.min(xmin, p.getX());
            ymin = Math.min(ymin, p.getY());
            xmax = Math.max(xmax, p.getX());
            ymax = Math.max(ymax, p.getY());
        }
        return new Envelope(xmin, ymin, xmax, ymax);
    }
}
