package com.velvimex.base.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server address checks and plain HTTP(S) GET requests.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    private static final int TIMEOUT = 10 * 1000;

    /** Optional scheme, then the host (bracketed IPv6 or name/IPv4), then an optional port. */
    private static final Pattern ADDRESS = Pattern.compile(
            "^(?:(https?)://)?(\\[[0-9a-fA-F:.]+\\]|[^:/\\[\\]]+)(?::(\\d{1,5}))?$",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern LABEL = Pattern.compile("^[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9.]+$");

    /**
     * Normalises a server address: "host", "host:port", optionally with http:// or https://.
     * Spaces around it and trailing '/' are dropped, scheme and host are lower-cased. The host
     * must be an IPv4 address (four numbers 0-255), a bracketed IPv6 address or a host name;
     * the port 1-65535. Returns the normalised address, or "" when the address is malformed
     * (so it is not kept as a usable address).
     */
    public static String checkAddressFormat(String address) {
        if (address == null) {
            return "";
        }
        String addr = address.trim();
        while (addr.endsWith("/")) {
            addr = addr.substring(0, addr.length() - 1);
        }
        Matcher m = ADDRESS.matcher(addr);
        if (!m.matches()) {
            CLog.e(TAG, "checkAddressFormat, malformed: " + address);
            return "";
        }
        String scheme = m.group(1);
        String host = m.group(2).toLowerCase(Locale.US);
        String port = m.group(3);

        if (!isValidHost(host)) {
            CLog.e(TAG, "checkAddressFormat, bad host: " + address);
            return "";
        }
        if (port != null) {
            int p = Integer.parseInt(port);
            if (p < 1 || p > 65535) {
                CLog.e(TAG, "checkAddressFormat, bad port: " + address);
                return "";
            }
            port = String.valueOf(p);
        }

        StringBuilder sb = new StringBuilder();
        if (scheme != null) {
            sb.append(scheme.toLowerCase(Locale.US)).append("://");
        }
        sb.append(host);
        if (port != null) {
            sb.append(':').append(port);
        }
        return sb.toString();
    }

    private static boolean isValidHost(String host) {
        if (host.startsWith("[")) {
            // The pattern already limits the brackets to hex digits, ':' and '.'.
            return host.indexOf(':') > 0;
        }
        if (host.length() == 0 || host.length() > 253) {
            return false;
        }
        if (NUMERIC.matcher(host).matches()) {
            // Only digits and dots: it must be a complete IPv4 address.
            String[] parts = host.split("\\.", -1);
            if (parts.length != 4) {
                return false;
            }
            for (String part : parts) {
                if (part.length() == 0 || part.length() > 3 || Integer.parseInt(part) > 255) {
                    return false;
                }
            }
            return true;
        }
        for (String label : host.split("\\.", -1)) {
            if (!LABEL.matcher(label).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * GET on an http:// or https:// URL (platform trust and host checks). Returns the body of a
     * 200 answer as UTF-8 text, or null on any failure.
     */
    public String httpsGetRequest(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CLog.e(TAG, "httpsGetRequest, status " + connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            CLog.e(TAG, "httpsGetRequest fail: " + e);
            return null;
        } finally {
            StreamUtils.closeStream(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
