/*
 * Singleton that drives a native voice-talk library together with a local audio engine. init
 * creates the native wrapper and, on success, registers the internal message and audio callbacks.
 * Native messages go to every listener added with regMsgCallBack. A START_SUCCESS message sets up
 * the audio engine with the codec named in the message text. From then on, the engine's encoded
 * capture goes to the native layer, device audio is decoded by the engine, and decoded audio is
 * played. Expected order: init, regMsgCallBack, startTalk, stopTalk, finit.
 */
package com.hikvision.ehome;

import android.util.Log;

import com.hik.avcodeco.Audio.AudioEngineSDK;
import com.hik.avcodeco.Audio.AudioGatherParams;

import java.util.ArrayList;
import java.util.List;

public class EhomeTalkSDK {
    private static final String TAG = "EhomeTalkSDK";

    /**
     * Created lazily; getInstan uses double-checked locking on the class, so concurrent first
     * calls still share one object.
     */
    private static EhomeTalkSDK instan;
    private EhomeTalkNative ehomeNative;
    /**
     * Listeners are notified in the order they were added by regMsgCallBack.
     */
    private List<BaseMsgCBk> msgList = new ArrayList<>();

    private EhomeTalkSDK(){}

    public static EhomeTalkSDK getInstan(){
        if (instan == null){
            synchronized (EhomeTalkSDK.class){
                if (instan == null){
                    instan = new EhomeTalkSDK();
                }
            }
        }
        return instan;
    }

    public boolean init(){
        if (ehomeNative == null){
            ehomeNative = new EhomeTalkNative();
        }
        boolean ret = ehomeNative.init();
        // The internal callbacks are wired only after native init succeeds; on failure init
        // returns false and none are set.
        if (ret){
            setCallBack(msgCBK);
            setDataBack(dataCallBack);
        }
        return ret;
    }

    public boolean finit(){
        boolean ret = false;
        if (ehomeNative == null){
            ret =  false;
        } else {
            ret = ehomeNative.finit();
            // The wrapper is dropped only on success, so later startTalk and stopTalk return false
            // and the next init builds a new wrapper; on failure the old one is kept.
            if (ret){
                ehomeNative = null;
            }
        }
        return ret;
    }

    /**
     * Assigned only when a START_SUCCESS message arrives; until then stopTalk does nothing.
     */
    private AudioEngineSDK engineSdk = null;

    public boolean regMsgCallBack(BaseMsgCBk baseMsgCBk){
        // A repeat registration returns true without adding again, so each listener gets each
        // message once.
        return (msgList.contains(baseMsgCBk)) ? true : msgList.add(baseMsgCBk);
    }

    private void handlMsgCallBack(int type, int code, byte[] content){
        for (BaseMsgCBk cbk : msgList){
            cbk.onBaseMsgCBK(type, code, content);
        }
    }

    /**
     * Registered on the engine when a talk starts; engine messages are ignored and only data is
     * routed.
     */
    private AudioEngineSDK.AudioEngineCallBack engineCallBack = new AudioEngineSDK.AudioEngineCallBack() {
        @Override
        public void onEngineMsgCallBack(int errorCode, byte[] errorText) {

        }

        @Override
        public void onEngineDataCallBack(byte[] engineData, int dataLen, int type) {
            // 1: 采集编码后的数据发送给设备; 2: 解码后的数据送去播放
            if (type == 1){
                ehomeNative.inputAudioData(engineData, dataLen);
            } else if (type == 2){
                engineSdk.inputPlayData(engineData, dataLen);
            }
        }
    } ;
    private EhomeAudioDataCallBack dataCallBack = new EhomeAudioDataCallBack() {
        @Override
        public void onAudioDataBack(byte[] data, int len, int type) {
            Log.d(TAG, "data len:"+ len);
            // Decoding is given a fresh params object, not the one configured at talk start.
            AudioGatherParams audioParams = new AudioGatherParams();
            engineSdk.decodeData(data, len, audioParams);
        }
    };
    private BaseMsgCBk msgCBK = new BaseMsgCBk() {
        @Override
        public void onBaseMsgCBK(int msgType, int msgCode, byte[] msgText) {
            // Listeners are told first, so they see START_SUCCESS before the audio engine is set
            // up.
            handlMsgCallBack(msgType, msgCode, msgText);
            if (msgType == TYPE_START_TALK){
                if (msgCode == START_SUCCESS){
                    engineSdk = AudioEngineSDK.getInstan();
                    int audioType = 0;
                    try {
                        // The text holds the codec number in decimal, e.g. "1" selects G711U; text
                        // that does not parse leaves 0, which selects G722.
                        audioType = Integer.parseInt(new String(msgText));
                    } catch (Exception e){ }
                    Log.d(TAG, "audioType:" + audioType);
                    AudioGatherParams audioParams = new AudioGatherParams();
                    audioParams.setChannels(1);
                    audioParams.setBitPerSample(16);
                    // Each of the three codecs uses 8000 Hz, mono, 16-bit; a number outside 0 to 2
                    // skips engine init and does not set the sample rate.
                    switch (audioType){
                        case 0:{//G722
                            audioParams.setSampleRate(8000);
                            engineSdk.init(AudioEngineSDK.AudioCodecType.CODEC_G722);
                            break;
                        }
                        case 1:{//G711_U
                            audioParams.setSampleRate(8000);
                            engineSdk.init(AudioEngineSDK.AudioCodecType.CODEC_G711U);
                            break;
                        }
                        case 2:{//G711_A
                            audioParams.setSampleRate(8000);
                            engineSdk.init(AudioEngineSDK.AudioCodecType.CODEC_G711A);
                            break;
                        }
                    }
                    // The callback is registered before capture and playback start with the same
                    // params.
                    engineSdk.regCallBack(engineCallBack);
                    engineSdk.encodeData(audioParams);
                    engineSdk.startPlay(audioParams);
                }
            }
        }
    };

    /**
     * Both registration helpers return false when no native wrapper exists.
     */
    private boolean setCallBack(BaseMsgCBk msgCBK){
        return (ehomeNative == null) ? false : ehomeNative.setCallBack(msgCBK);
    }

    private boolean setDataBack(EhomeAudioDataCallBack audioDataCallBack){
        return (ehomeNative == null) ? false : ehomeNative.setAudioDataCallBack(audioDataCallBack);
    }

    /**
     * Returns false before init or after finit; the START_SUCCESS message handled above then
     * starts the audio engine.
     */
    public boolean startTalk(EhomeTalkInfo talkInfo){
        return (ehomeNative == null) ? false : ehomeNative.startTalk(talkInfo);
    }

    public boolean stopTalk(){
        boolean stop = false;
        // Needs both a native wrapper and a started engine; local capture and playback are stopped
        // before the native talk ends.
        if (ehomeNative != null && engineSdk != null) {
            engineSdk.stopGather();
            engineSdk.stopPlay();
            stop = ehomeNative.stopTalk();
        }
        return stop;
    }

}
