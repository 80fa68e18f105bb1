// Stand-in for the platform client SDK's failed request result (com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.RequestResult).
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

/**
 * Why an update check gave no app: 1304 the update address is not the platform's, 1305 no
 * package name was given, 1306 the platform offers no app for the package.
 */
public class RequestResult {
    private final int resultCode;
    private final String resultDesc;

    public RequestResult(int resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return resultDesc + "(" + resultCode + ")";
    }
}
