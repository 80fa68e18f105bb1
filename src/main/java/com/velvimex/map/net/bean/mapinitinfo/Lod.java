package com.velvimex.map.net.bean.mapinitinfo;

/**
 * One level of detail of the tiling: its level, resolution (map units per pixel) and scale.
 */
public class Lod {
    private int level;
    private double resolution;
    private double scale;

    public int getLevel() {
        return level;
    }

    public double getResolution() {
        return resolution;
    }

    public double getScale() {
        return scale;
    }
}
