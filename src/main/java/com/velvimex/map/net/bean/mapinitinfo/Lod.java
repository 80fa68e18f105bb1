package com.velvimex.map.net.bean.mapinitinfo;

/**
 * One level of detail of the tiling: its resolution (map units per pixel) and scale.
 */
public class Lod {
    private double resolution;
    private double scale;

    public double getResolution() {
        return resolution;
    }

    public double getScale() {
        return scale;
    }
}
