/*
 * Bundles four string parameters for an update request: an address, a ticket, an index code and a
 * WKT string, with no validation in any setter.
 */
package com.velvimex.map.net.bean.updateInfo;

public class UpdateParams {
    /**
     * Address :
     * ticket :
     * indexCode :
     * wktString :
     */

    private String Address;
    private String ticket;
    private String indexCode;
    /**
     * Holds WKT geometry text, the format PointInfo.getPoint parses; it is passed through
     * unchecked.
     */
    private String wktString;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getWktString() {
        return wktString;
    }

    public void setWktString(String wktString) {
        this.wktString = wktString;
    }
}
