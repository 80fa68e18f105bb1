// Stand-in for the audio codec library (com.hik.avcodeco.Audio.AudioEngineSDK): captures the
// microphone through android.media.AudioRecord, encodes 16-bit PCM to G.711 (mu-law or A-law; the
// G.722 choice is carried as mu-law here), decodes device audio back to PCM and plays it through
// AudioTrack. Encoded capture goes to the callback as type 1, decoded audio as type 2.
package com.hik.avcodeco.Audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioEngineSDK {

    public enum AudioCodecType {
        CODEC_G722, CODEC_G711U, CODEC_G711A
    }

    /** Data types handed to onEngineDataCallBack. */
    public static final int DATA_ENCODED = 1;
    public static final int DATA_DECODED = 2;

    public static final int ERROR_NOT_INIT = 1;
    public static final int ERROR_DEVICE = 2;

    public interface AudioEngineCallBack {
        void onEngineMsgCallBack(int errorCode, byte[] errorText);

        void onEngineDataCallBack(byte[] engineData, int dataLen, int type);
    }

    private static AudioEngineSDK sInstance;

    private AudioCodecType mCodec;
    private AudioEngineCallBack mCallBack;
    private volatile boolean mGathering = false;
    private Thread mGatherThread;
    private AudioTrack mTrack;

    public static synchronized AudioEngineSDK getInstan() {
        if (sInstance == null) {
            sInstance = new AudioEngineSDK();
        }
        return sInstance;
    }

    public synchronized boolean init(AudioCodecType codec) {
        mCodec = codec;
        return codec != null;
    }

    public synchronized void regCallBack(AudioEngineCallBack callBack) {
        mCallBack = callBack;
    }

    /** Starts capturing the microphone; each encoded block goes to the callback as type 1. */
    public synchronized boolean encodeData(final AudioGatherParams params) {
        if (mCodec == null || params == null) {
            report(ERROR_NOT_INIT, "not initialised");
            return false;
        }
        if (mGathering) {
            return true;
        }
        final int rate = params.getSampleRate() > 0 ? params.getSampleRate() : 8000;
        int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final int block = rate / 25 * 2; // 40 ms of 16-bit samples
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, block * 2));
            record.startRecording();
        } catch (RuntimeException e) {
            report(ERROR_DEVICE, "microphone: " + e.getMessage());
            return false;
        }
        mGathering = true;
        mGatherThread = new Thread("AudioEngineGather") {
            @Override
            public void run() {
                byte[] pcm = new byte[block];
                try {
                    while (mGathering) {
                        int n = record.read(pcm, 0, pcm.length);
                        if (n <= 0) {
                            sleepQuietly(40);
                            continue;
                        }
                        byte[] enc = encode(pcm, n);
                        AudioEngineCallBack cb = mCallBack;
                        if (cb != null && mGathering) {
                            cb.onEngineDataCallBack(enc, enc.length, DATA_ENCODED);
                        }
                        sleepQuietly(40);
                    }
                } finally {
                    try {
                        record.stop();
                    } catch (RuntimeException e) {
                        // already stopped
                    }
                    record.release();
                }
            }
        };
        mGatherThread.start();
        return true;
    }

    public void stopGather() {
        Thread t;
        synchronized (this) {
            mGathering = false;
            t = mGatherThread;
            mGatherThread = null;
        }
        if (t != null) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized boolean isGathering() {
        return mGathering;
    }

    /** Decodes device audio to 16-bit PCM and hands it to the callback as type 2. */
    public boolean decodeData(byte[] data, int len, AudioGatherParams params) {
        AudioEngineCallBack cb;
        byte[] pcm;
        synchronized (this) {
            if (mCodec == null || data == null || len <= 0) {
                return false;
            }
            pcm = decode(data, Math.min(len, data.length));
            cb = mCallBack;
        }
        if (cb != null) {
            cb.onEngineDataCallBack(pcm, pcm.length, DATA_DECODED);
        }
        return true;
    }

    public synchronized boolean startPlay(AudioGatherParams params) {
        if (mTrack != null) {
            return true;
        }
        int rate = params != null && params.getSampleRate() > 0 ? params.getSampleRate() : 8000;
        int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            mTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 1024), AudioTrack.MODE_STREAM);
            mTrack.play();
            return true;
        } catch (RuntimeException e) {
            mTrack = null;
            report(ERROR_DEVICE, "speaker: " + e.getMessage());
            return false;
        }
    }

    public synchronized boolean inputPlayData(byte[] data, int len) {
        if (mTrack == null || data == null || len <= 0) {
            return false;
        }
        int n = mTrack.write(data, 0, Math.min(len, data.length));
        return n > 0;
    }

    public synchronized void stopPlay() {
        if (mTrack != null) {
            try {
                mTrack.stop();
            } catch (RuntimeException e) {
                // not playing
            }
            mTrack.release();
            mTrack = null;
        }
    }

    public synchronized boolean isPlaying() {
        return mTrack != null;
    }

    private void report(int code, String text) {
        AudioEngineCallBack cb = mCallBack;
        if (cb != null) {
            cb.onEngineMsgCallBack(code, text.getBytes());
        }
    }

    private byte[] encode(byte[] pcm, int len) {
        byte[] out = new byte[len / 2];
        // Every codec other than A-law, CODEC_G722 included, takes the mu-law path here. G.722
        // itself is a sub-band ADPCM codec for 16 kHz wideband audio, so these bytes would not
        // decode as G.722.
        boolean alaw = mCodec == AudioCodecType.CODEC_G711A;
        for (int i = 0; i < out.length; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            out[i] = alaw ? linearToAlaw(s) : linearToUlaw(s);
        }
        return out;
    }

    private byte[] decode(byte[] enc, int len) {
        byte[] out = new byte[len * 2];
        boolean alaw = mCodec == AudioCodecType.CODEC_G711A;
        for (int i = 0; i < len; i++) {
            short s = alaw ? alawToLinear(enc[i]) : ulawToLinear(enc[i]);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    static byte linearToUlaw(short sample) {
        int s = sample;
        int sign = (s >> 8) & 0x80;
        if (sign != 0) {
            s = -s;
        }
        if (s > 32635) {
            s = 32635;
        }
        s += 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (s >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short ulawToLinear(byte b) {
        int u = ~b & 0xff;
        int sign = u & 0x80;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0f;
        int s = (((mantissa << 3) + 0x84) << exponent) - 0x84;
        return (short) (sign != 0 ? -s : s);
    }

    static byte linearToAlaw(short sample) {
        int s = sample;
        int sign = (~s >> 8) & 0x80;
        if (sign == 0) {
            s = -s;
        }
        if (s > 32635) {
            s = 32635;
        }
        int out;
        if (s >= 256) {
            int exponent = 7;
            for (int mask = 0x4000; (s & mask) == 0 && exponent > 1; mask >>= 1) {
                exponent--;
            }
            int mantissa = (s >> (exponent + 3)) & 0x0f;
            out = (exponent << 4) | mantissa;
        } else {
            out = s >> 4;
        }
        return (byte) ((out | sign) ^ 0x55);
    }

    static short alawToLinear(byte b) {
        int a = (b ^ 0x55) & 0xff;
        int sign = a & 0x80;
        int exponent = (a >> 4) & 0x07;
        int mantissa = a & 0x0f;
        int s;
        if (exponent == 0) {
            s = (mantissa << 4) + 8;
        } else {
            s = ((mantissa << 4) + 0x108) << (exponent - 1);
        }
        return (short) (sign != 0 ? s : -s);
    }

    private static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
