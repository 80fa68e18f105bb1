// Stand-in for the platform client SDK's bulletin with its text (com.hikvision.vmsnetsdk.SDKBulletinDetail).
package com.hikvision.vmsnetsdk;

/**
 * A bulletin with its content, as the detail calls give it.
 */
public class SDKBulletinDetail extends SDKBulletin {
    private static final long serialVersionUID = 1L;

    private String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
