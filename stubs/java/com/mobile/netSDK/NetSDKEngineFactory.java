// Stand-in for com.mobile.netSDK.NetSDKEngineFactory of the device SDK: makes the engine of a
// hik://address:port/... stream address.
package com.mobile.netSDK;

import android.net.Uri;

public class NetSDKEngineFactory {

    /** Returns null for an address that is not a hik:// address with a host. */
    public static NetSDKEngine createNetSDKEngine(Uri uri) {
        if (uri == null || !"hik".equals(uri.getScheme()) || uri.getHost() == null) {
            return null;
        }
        return new NetSDKEngine();
    }
}
