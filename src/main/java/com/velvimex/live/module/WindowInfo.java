/*
 * Holds mutable window state: closed, audio, talk, playing and starting flags, a stream type and
 * camera data. It is read and written through plain getters and setters with no validation.
 */
package com.velvimex.live.module;

import com.velvimex.resourcelist.module.CameraListItemData;

public class WindowInfo {
    /**
     * Starts true; getWindowState returns this flag, so true means closed.
     */
    private boolean mIsWindowClose = true;
    
    private boolean mIsOnAudio = false;
    
    private CameraListItemData mCameraInfo = null;
    
    /**
     * -1 is the same value as StreamType.BITSTREAM_TYPE_INIT.
     */
    private int streamType = -1;
    
    private boolean isPlayed = false;
    
    private boolean isStarting = false;
    
    private boolean isTalking = false;

    private boolean isVideoOnBeforeStreamChanged;
    
    public void setWindowClose(boolean isWindowClose) {
        mIsWindowClose = isWindowClose;
    }
    
    public boolean getWindowState() {
        return mIsWindowClose;
    }
    
    public void setAudioState(boolean audioState) {
        mIsOnAudio = audioState;
    }
    
    public boolean getAudioState() {
        return mIsOnAudio;
    }
    
    public void setCameraInfo(CameraListItemData cameraInfo){
        mCameraInfo = cameraInfo;
    }
    
    public CameraListItemData getCameraInfo() {
        return mCameraInfo;
    }
    
    public boolean getPTZUseable() {
        // With no camera set, PTZ counts as usable; otherwise the camera's isPTZControl field
        // decides.
        return mCameraInfo == null ? true : mCameraInfo.isPTZControl;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamtype) {
        this.streamType = streamtype;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean isplayed) {
        this.isPlayed = isplayed;
    }

    public boolean isStarting() {
        return isStarting;
    }

    public void setStarting(boolean isStarting) {
        this.isStarting = isStarting;
    }
    
    /**
     * Returns the isTalking flag written by setTalking, not a TalkState value.
     */
    public boolean getTalkState(){
        return isTalking;
    }
    
    public void setTalking(boolean talkState){
        this.isTalking = talkState;
    }

    public boolean isVideoOnBeforeStreamChanged() {
        return isVideoOnBeforeStreamChanged;
    }

    public void setVideoOnBeforeStreamChanged(boolean isVideoOnBeforeStreamChanged) {
        this.isVideoOnBeforeStreamChanged = isVideoOnBeforeStreamChanged;
    }
}
