// Stand-in for com.mobile.mediaplayer.MediaPlayerFactory of the device SDK: makes a player for a
// local file given as a "file://" Uri, or for a device stream given as a hik:// address of a login
// of the device stand-in (com.hikvision.netsdk.HCNetSDK): .../live/userid=U&channelNo=C... plays the
// channel's stream file, .../vodbytime/...?userid=U&channelNo=C&startTime=MS&endTime=MS the stream
// file of the channel's recording in that time.
package com.mobile.mediaplayer;

import android.net.Uri;

import com.hikvision.netsdk.DeviceData;
import com.hikvision.netsdk.HCNetSDK;
import com.mobile.exception.MediaPlayerException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerFactory {

    /**
     * Fails with MediaPlayer.ERROR_PARAMETER for a Uri that is not a file Uri, and with
     * MediaPlayer.ERROR_FILE when the file is missing or unreadable.
     */
    public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
        if (uri != null && "hik".equals(uri.getScheme())) {
            return new MediaPlayer(deviceStream(uri));
        }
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

    /** The stream file a hik:// address names; fails as a missing file when nothing answers it. */
    private static File deviceStream(Uri uri) throws MediaPlayerException {
        Map<String, String> params = new HashMap<String, String>();
        String text = uri.toString();
        for (String part : text.split("[?&/]")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        DeviceData.Device device;
        int channel;
        try {
            device = HCNetSDK.getInstance().loggedInDevice(Integer.parseInt(params.get("userid")));
            channel = Integer.parseInt(params.get("channelNo"));
        } catch (NumberFormatException e) {
            throw new MediaPlayerException("createMediaPlayer: bad address " + uri,
                    MediaPlayer.ERROR_PARAMETER);
        }
        if (device == null || !device.address.equals(uri.getHost())
                || device.port != uri.getPort()) {
            throw new MediaPlayerException("createMediaPlayer: not logged in " + uri,
                    MediaPlayer.ERROR_PARAMETER);
        }
        File file = null;
        if (text.contains("/vodbytime/")) {
            try {
                DeviceData.RecordFile record = device.recordIn(channel,
                        Long.parseLong(params.get("startTime")),
                        Long.parseLong(params.get("endTime")));
                file = record == null ? null : record.stream;
            } catch (NumberFormatException e) {
                throw new MediaPlayerException("createMediaPlayer: bad time " + uri,
                        MediaPlayer.ERROR_PARAMETER);
            }
        } else if (text.contains("/live/")) {
            DeviceData.Channel ch = device.channel(channel);
            file = ch == null ? null : ch.stream;
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new MediaPlayerException("createMediaPlayer: no stream for " + uri,
                    MediaPlayer.ERROR_FILE);
        }
        return file;
    }
}
