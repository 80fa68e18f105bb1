package com.velvimex.map.net.bean.track;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of queryGPSHistoryPath: {"result":[track point, ...]}, in time order.
 */
public class TrackInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TrackItemInfo> result;

    public TrackInfo() {
    }

    public List<TrackItemInfo> getResult() {
        return result;
    }
}
