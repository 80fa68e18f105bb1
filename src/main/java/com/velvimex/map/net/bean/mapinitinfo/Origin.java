package com.velvimex.map.net.bean.mapinitinfo;

/**
 * Top left corner of the tiling, in map units.
 */
public class Origin {
    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
