// Stand-in for com.mobile.mediaplayer.MediaPlayerFactory of the device SDK: makes a player for a
// local file given as a "file://" Uri, or for a device stream given as a hik:// address of a login
// of the device stand-in (com.hikvision.netsdk.HCNetSDK): .../live/userid=U&channelNo=C... plays the
// channel's stream file, .../vodbytime/...?userid=U&channelNo=C&startTime=MS&endTime=MS the stream
// file of the channel's recording in that time; or for an rtsp:// address that carries the device's
// account, which the player's start checks against the device stand-in's data (see rtspStream).
package com.mobile.mediaplayer;

import android.net.Uri;

import com.hikvision.netsdk.DeviceData;
import com.hikvision.netsdk.HCNetSDK;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaPlayerFactory {

    /** The device part of an rtsp:// live address (see rtspStream). */
    private static final Pattern LIVE = Pattern.compile(
            "/hc8://([^:/]+):(\\d{1,9}):(\\d+):(\\d{1,9}):([^:]*):([^?]*)\\?");

    /**
     * Fails with MediaPlayer.ERROR_PARAMETER for a Uri that is not a file Uri, and with
     * MediaPlayer.ERROR_FILE when the file is missing or unreadable.
     */
    public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
        if (uri != null && "hik".equals(uri.getScheme())) {
            return new MediaPlayer(deviceStream(uri), null);
        }
        if (uri != null && "rtsp".equals(uri.getScheme()) && uri.getHost() != null) {
            return new MediaPlayer(null, uri);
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
        return new MediaPlayer(file, null);
    }

    /** The stream file a hik:// address names; fails as a missing file when nothing answers it. */
    private static File deviceStream(Uri uri) throws MediaPlayerException {
        String text = uri.toString();
        Map<String, String> params = params(text);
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
        return readable(file, uri);
    }

    /**
     * The stream file of an rtsp:// address, found when the player starts. The live form
     * .../hc8://ADDRESS:PORT:STREAMTYPE:CHANNEL:USER:PASSWORD? plays the channel's stream; the
     * platform playback form
     * .../pcnvr://...|&startTime=MS&endTime=MS&deviceName=USER&devicePassword=PASSWORD plays the
     * stream of the first recording of the device at the rtsp address (any channel) in that time.
     * An unknown device or a wrong account fails with the code the device's login gives.
     */
    static File rtspStream(Uri uri) throws DNetSDKException, MediaPlayerException {
        String text = uri.toString();
        Map<String, String> params = params(text);
        Matcher live = LIVE.matcher(text);
        boolean isLive = live.find();
        DeviceData.Device device = null;
        String user;
        String password;
        if (isLive) {
            device = DeviceData.find(DeviceData.load(), live.group(1),
                    Integer.parseInt(live.group(2)));
            user = live.group(5);
            password = live.group(6);
        } else if (text.contains("/pcnvr://")) {
            for (DeviceData.Device d : DeviceData.load()) {
                if (device == null && d.address.equals(uri.getHost())) {
                    device = d;
                }
            }
            user = params.get("deviceName");
            password = params.get("devicePassword");
        } else {
            throw new MediaPlayerException("start: bad address " + uri,
                    MediaPlayer.ERROR_PARAMETER);
        }
        if (device == null) {
            throw new DNetSDKException("start: no device at " + uri,
                    HCNetSDK.NET_DVR_NETWORK_FAIL_CONNECT);
        }
        if (!DeviceData.checkUser(device, user, password)) {
            throw new DNetSDKException("start: wrong account " + uri,
                    HCNetSDK.NET_DVR_PASSWORD_ERROR);
        }
        File file;
        if (isLive) {
            DeviceData.Channel ch = device.channel(Integer.parseInt(live.group(4)));
            file = ch == null ? null : ch.stream;
        } else {
            DeviceData.RecordFile record = null;
            try {
                long start = Long.parseLong(params.get("startTime"));
                long end = Long.parseLong(params.get("endTime"));
                for (int i = 0; record == null && i < device.channels.size(); i++) {
                    record = device.recordIn(device.channels.get(i).no, start, end);
                }
            } catch (NumberFormatException e) {
                throw new MediaPlayerException("start: bad time " + uri,
                        MediaPlayer.ERROR_PARAMETER);
            }
            file = record == null ? null : record.stream;
        }
        return readable(file, uri);
    }

    /** The NAME=VALUE parts of an address, split at ?, &, / and |. */
    private static Map<String, String> params(String text) {
        Map<String, String> params = new HashMap<String, String>();
        for (String part : text.split("[?&/|]")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return params;
    }

    /** The file, when it can be read; fails as a missing file otherwise. */
    private static File readable(File file, Uri uri) throws MediaPlayerException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new MediaPlayerException("no stream for " + uri,
                    MediaPlayer.ERROR_FILE);
        }
        return file;
    }
}
