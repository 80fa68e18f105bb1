package com.velvimex.map.net.bean.mapinitinfo;

/**
 * 行程地理信息
 * Bounds of the map in Web Mercator metres, as the GIS server sends them (fullBounds,
 * initialBounds).
 */
public class JtEnvelope {
    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;

    public double getXmin() {
        return xmin;
    }

    public double getYmin() {
        return ymin;
    }

    public double getXmax() {
        return xmax;
    }

    public double getYmax() {
        return ymax;
    }
}
