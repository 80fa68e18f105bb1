// Stand-in for the platform client SDK's recording query result (com.hikvision.vmsnetsdk.RecordInfo).
package com.hikvision.vmsnetsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Recordings found by VMSNetSDK.queryCameraRecord: the segments in time order and the URL that
 * plays them from the first one's start.
 */
public class RecordInfo {
    private List<RecordSegment> segmentList = new ArrayList<RecordSegment>();
    private String segmentListPlayUrl = "";

    public List<RecordSegment> getSegmentList() {
        return segmentList;
    }

    public String getSegmentListPlayUrl() {
        return segmentListPlayUrl;
    }

    void set(List<RecordSegment> segments, String playUrl) {
        segmentList = segments;
        segmentListPlayUrl = playUrl;
    }
}
