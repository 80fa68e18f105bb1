// Stand-in for com.mobile.mediaplayer.MediaPlayerFactory of the device SDK: makes a player for a
// local file given as a "file://" Uri.
package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;

import java.io.File;

public class MediaPlayerFactory {

    /**
     * Fails with MediaPlayer.ERROR_PARAMETER for a Uri that is not a file Uri, and with
     * MediaPlayer.ERROR_FILE when the file is missing or unreadable.
     */
    public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            throw new MediaPlayerException("createMediaPlayer: not a file uri " + uri,
                    MediaPlayer.ERROR_PARAMETER);
        }
        File file = new File(uri.getPath());
        if (!file.isFile() || !file.canRead()) {
            throw new MediaPlayerException("createMediaPlayer: cannot read " + file,
                    MediaPlayer.ERROR_FILE);
        }
        return new MediaPlayer(file);
    }
}
