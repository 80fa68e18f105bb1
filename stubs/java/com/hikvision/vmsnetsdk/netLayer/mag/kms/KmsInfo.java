// Stand-in for the platform client SDK's file service (KMS) login (com.hikvision.vmsnetsdk.netLayer.mag.kms.KmsInfo).
package com.hikvision.vmsnetsdk.netLayer.mag.kms;

/**
 * The token the file service takes with a download (picture of an alarm).
 */
public class KmsInfo {
    private final String kmsToken;

    public KmsInfo(String kmsToken) {
        this.kmsToken = kmsToken;
    }

    public String getKmsToken() {
        return kmsToken;
    }
}
