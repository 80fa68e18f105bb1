// Stand-in for the platform client SDK's bulletin summary (com.hikvision.vmsnetsdk.SDKBulletin).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

/**
 * One bulletin of the session's user as the message lists give it: id, type ("SM" system,
 * "PM" platform, "AM" alarm, "TM"), type description, title, read flag and create time
 * (milliseconds since 1970).
 */
public class SDKBulletin implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String type = "";
    private String typeDescribe = "";
    private String title = "";
    private boolean checked;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDescribe() {
        return typeDescribe;
    }

    public void setTypeDescribe(String typeDescribe) {
        this.typeDescribe = typeDescribe;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** @return true when the bulletin has been read */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
