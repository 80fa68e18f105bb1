// Stand-in for com.mobile.mediaplayer.MediaPlayerMessageCallback of the device SDK: how the
// local file player reports events (message 1 = the file has played to its end).
package com.mobile.mediaplayer;

public interface MediaPlayerMessageCallback {

    void onMessageCallback(int message, int arg1, int arg2);
}
