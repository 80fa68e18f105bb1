/*
 * Holds a list of PointInfo records in one field, stored and returned as given, without copying.
 */
package com.velvimex.map.net.bean.pointlist;

import java.util.List;

public class Result {
    private List<PointInfo> PointInfo;

    public List<PointInfo> getPointInfo() {
        return PointInfo;
    }

    public void setPointInfo(List<PointInfo> pointInfo) {
        PointInfo = pointInfo;
    }
}
