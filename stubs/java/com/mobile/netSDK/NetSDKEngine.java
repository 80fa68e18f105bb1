// Stand-in for com.mobile.netSDK.NetSDKEngine of the device SDK: the engine of one hik:// stream
// address; keeps the listener its data and messages go to.
package com.mobile.netSDK;

public class NetSDKEngine {

    private DataAndMessageCallback mListener;

    public synchronized void setDataAndMessageListener(DataAndMessageCallback listener) {
        mListener = listener;
    }
}
