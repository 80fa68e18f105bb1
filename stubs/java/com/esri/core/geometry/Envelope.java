// Stand-in for the ArcGIS Runtime envelope (com.esri.core.geometry.Envelope).
package com.esri.core.geometry;

/** An axis-aligned rectangle in map coordinates. */
public class Envelope extends Geometry {
    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;
    private boolean empty;

    public Envelope() {
        empty = true;
    }

    /** The corners may come in any order: they are sorted. */
    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = Math.min(xmin, xmax);
        this.xmax = Math.max(xmin, xmax);
        this.ymin = Math.min(ymin, ymax);
        this.ymax = Math.max(ymin, ymax);
    }

    public double getXMin() {
        return xmin;
    }

    public double getYMin() {
        return ymin;
    }

    public double getXMax() {
        return xmax;
    }

    public double getYMax() {
        return ymax;
    }

    public double getWidth() {
        return xmax - xmin;
    }

    public double getHeight() {
        return ymax - ymin;
    }

    public Point getCenter() {
        return new Point((xmin + xmax) / 2, (ymin + ymax) / 2);
    }

    /** @return true when the point lies inside or on the border */
    public boolean contains(Point p) {
        return !empty && p != null && !p.isEmpty() && p.getX() >= xmin && p.getX() <= xmax
                && p.getY() >= ymin && p.getY() <= ymax;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public Envelope queryEnvelope() {
        return empty ? new Envelope() : new Envelope(xmin, ymin, xmax, ymax);
    }

    /** @return the rectangle as a closed polygon ring, counter-clockwise from the lower left */
    public Polygon toPolygon() {
        Polygon polygon = new Polygon();
        if (!empty) {
            polygon.startPath(xmin, ymin);
            polygon.lineTo(new Point(xmax, ymin));
            polygon.lineTo(new Point(xmax, ymax));
            polygon.lineTo(new Point(xmin, ymax));
        }
        return polygon;
    }
}
