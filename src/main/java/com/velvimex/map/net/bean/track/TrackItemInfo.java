package com.velvimex.map.net.bean.track;

import java.io.Serializable;

/**
 * One point of a vehicle's path: vehicle name and id, position [x, y] in Web Mercator metres,
 * heading in degrees, speed in km/h and time in ms since 1970.
 */
public class TrackItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private float[] point;
    private float direction;
    private float speed;
    private long time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float[] getPoint() {
        return point;
    }

    public float getDirection() {
        return direction;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
