package com.velvimex.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvimex.base.util.CLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * Talks to the push leader server of the XMPP path over HTTP(S): HTTPS when the leader's port is
 * 443 or 8443 (8443 is the default), plain HTTP otherwise.
 * <ul>
 * <li>register: POST /register with the form fields username, mac, version and os=android; the
 * leader answers 200 with "deviceid=&lt;id&gt;" (key=value lines).</li>
 * <li>getXappAddress: GET /xapp?deviceid=&lt;id&gt; on the same leader; it answers 200 with
 * "host=&lt;xapp host&gt;" and "port=&lt;xapp port&gt;".</li>
 * </ul>
 * The leader host of the last registration is kept under LEADER_HOST in the app's preferences.
 */
public class PushConnect {

    private static final String TAG = "PushConnect";
    private static final String PREFERENCE_NAME = "sharePreferencesName";
    private static final String KEY_LEADER_HOST = "LEADER_HOST";
    private static final int TIMEOUT_MS = 10000;

    private static PushConnect sInstance = null;

    private final SharedPreferences mSharedPrefs;
    private String mDeviceId = null;

    private PushConnect(Context context) {
        mSharedPrefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PushConnect getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushConnect(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Registers this device with the leader at leaderHost ("ip:port").
     * @return the device id, or null on failure
     */
    public String register(String leaderHost, String userName, String mac, String versionName) {
        URL url = buildUrl(leaderHost, "/register");
        if (url == null) {
            CLog.e(TAG, "register,bad leader host:" + leaderHost);
            return null;
        }
        String body = "username=" + encode(userName) + "&mac=" + encode(mac)
                + "&version=" + encode(versionName) + "&os=android";
        Properties answer = request(url, body);
        String deviceId = answer == null ? null : answer.getProperty("deviceid");
        if (TextUtils.isEmpty(deviceId)) {
            CLog.e(TAG, "register,no device id from " + leaderHost);
            return null;
        }
        mDeviceId = deviceId;
        mSharedPrefs.edit().putString(KEY_LEADER_HOST, leaderHost).commit();
        return deviceId;
    }

    /**
     * Asks the leader of the last registration which XAPP server this device uses.
     * @return true when xappAddr was filled
     */
    public boolean getXappAddress(XappAddr xappAddr) {
        if (xappAddr == null || TextUtils.isEmpty(mDeviceId)) {
            CLog.e(TAG, "getXappAddress,not registered");
            return false;
        }
        String leaderHost = mSharedPrefs.getString(KEY_LEADER_HOST, "");
        URL url = buildUrl(leaderHost, "/xapp?deviceid=" + encode(mDeviceId));
        if (url == null) {
            return false;
        }
        Properties answer = request(url, null);
        if (answer == null) {
            return false;
        }
        String host = answer.getProperty("host");
        int port;
        try {
            port = Integer.parseInt(answer.getProperty("port", "").trim());
        } catch (NumberFormatException e) {
            port = -1;
        }
        if (TextUtils.isEmpty(host) || port <= 0 || port > 65535) {
            CLog.e(TAG, "getXappAddress,bad answer host:" + host + " port:" + port);
            return false;
        }
        xappAddr.xappIP = host.trim();
        xappAddr.xappPort = port;
        return true;
    }

    private static URL buildUrl(String leaderHost, String file) {
        if (leaderHost == null) {
            return null;
        }
        int colon = leaderHost.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        String host = leaderHost.substring(0, colon).trim();
        int port;
        try {
            port = Integer.parseInt(leaderHost.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (host.length() == 0 || port <= 0 || port > 65535) {
            return null;
        }
        String scheme = (port == 443 || port == 8443) ? "https" : "http";
        try {
            return new URL(scheme, host, port, file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * POSTs body (form encoded) or GETs when body is null. Returns the key=value answer of a 200
     * reply, or null.
     */
    private static Properties request(URL url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                CLog.e(TAG, "request " + url.getPath() + " answered " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                data.write(buf, 0, len);
            }
            in.close();
            Properties answer = new Properties();
            answer.load(new StringReader(data.toString("UTF-8")));
            return answer;
        } catch (IOException e) {
            CLog.e(TAG, "request " + url.getPath() + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
