/*
 * Wraps the reply's list of map points; getResult returns the held list itself.
 */
package com.velvimex.map.net.bean.pointlist;

import java.util.List;

/**
 * Reply of queryMapResource: {"result":[point, ...]}.
 */
public class PointListInfo {
    private List<PointInfo> result;

    public PointListInfo() {
    }

    public List<PointInfo> getResult() {
        return result;
    }
}
