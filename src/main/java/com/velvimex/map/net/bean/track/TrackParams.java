/*
 * Holds five string parameters for a track request: an address, a session ID, an index code and a
 * start and end time. Every accessor only stores or returns a field.
 */
package com.velvimex.map.net.bean.track;

public class TrackParams {

    /**
     * Address :
     * SessionID :
     * IndexCode :
     * StartTime :
     * EndTime :
     */

    private String Address;
    private String SessionID;
    private String IndexCode;
    /**
     * Times are plain text; nothing checks their format or that StartTime comes before EndTime.
     */
    private String StartTime;
    private String EndTime;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String SessionID) {
        this.SessionID = SessionID;
    }

    public String getIndexCode() {
        return IndexCode;
    }

    public void setIndexCode(String IndexCode) {
        this.IndexCode = IndexCode;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }
}
