// Stand-in for the ArcGIS Runtime point (com.esri.core.geometry.Point).
package com.esri.core.geometry;

/** A point in map coordinates (x east, y north). */
public class Point extends Geometry {
    private double x;
    private double y;
    private boolean empty;

    public Point() {
        empty = true;
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public Envelope queryEnvelope() {
        return empty ? new Envelope() : new Envelope(x, y, x, y);
    }

    @Override
    public String toString() {
        return "Point(" + x + " " + y + ")";
    }
}
