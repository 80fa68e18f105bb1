package com.velvimex.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Short sound effects.
 */
public class AudioPlayUtil {

    private static final String TAG = "AudioPlayUtil";

    /**
     * Plays a raw sound resource once (e.g. the shutter sound), unless the phone is silent or
     * on vibrate. The player is released when the sound ends.
     */
    public static void playAudioFile(Context context, int rawResId) {
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        try {
            MediaPlayer player = MediaPlayer.create(context, rawResId);
            if (player == null) {
                CLog.e(TAG, "playAudioFile, cannot play resource " + rawResId);
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            CLog.e(TAG, "playAudioFile fail: " + e);
        }
    }
}
