// Stand-in for the audio codec library's capture/playback parameters (com.hik.avcodeco.Audio).
package com.hik.avcodeco.Audio;

public class AudioGatherParams {
    private int channels = 1;
    private int bitPerSample = 16;
    private int sampleRate = 8000;

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setBitPerSample(int bitPerSample) {
        this.bitPerSample = bitPerSample;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
