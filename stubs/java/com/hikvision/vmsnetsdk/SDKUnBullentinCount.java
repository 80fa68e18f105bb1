// Stand-in for the platform client SDK's unread bulletin counts (com.hikvision.vmsnetsdk.SDKUnBullentinCount).
package com.hikvision.vmsnetsdk;

/**
 * Unread bulletins of the session's user per type and in all.
 */
public class SDKUnBullentinCount {
    private int amCount;
    private int pmCount;
    private int smCount;
    private int tmCount;
    private int totalCount;

    public int getAmCount() {
        return amCount;
    }

    public void setAmCount(int amCount) {
        this.amCount = amCount;
    }

    public int getPmCount() {
        return pmCount;
    }

    public void setPmCount(int pmCount) {
        this.pmCount = pmCount;
    }

    public int getSmCount() {
        return smCount;
    }

    public void setSmCount(int smCount) {
        this.smCount = smCount;
    }

    public int getTmCount() {
        return tmCount;
    }

    public void setTmCount(int tmCount) {
        this.tmCount = tmCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
