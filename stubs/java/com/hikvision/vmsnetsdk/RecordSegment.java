// Stand-in for the platform client SDK's recording segment (com.hikvision.vmsnetsdk.RecordSegment).
package com.hikvision.vmsnetsdk;

/**
 * One continuous recording of a camera on a storage medium, times in milliseconds.
 */
public class RecordSegment {
    private long beginTime;
    private long endTime;

    public RecordSegment(long beginTime, long endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
