// Stand-in for com.mobile.netSDK.NetSDKEngine of the device SDK: the engine of one hik:// stream
// address; keeps the listener its data and messages go to.
package com.mobile.netSDK;

import android.net.Uri;

public class NetSDKEngine {

    private final Uri mUri;
    private DataAndMessageCallback mListener;

    NetSDKEngine(Uri uri) {
        mUri = uri;
    }

    public synchronized void setDataAndMessageListener(DataAndMessageCallback listener) {
        mListener = listener;
    }

    synchronized DataAndMessageCallback getListener() {
        return mListener;
    }

    Uri getUri() {
        return mUri;
    }
}
