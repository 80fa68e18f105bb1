package com.velvimex.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and system helpers: network state, app version, device id, APK install, GPS and
 * reverse geocoding.
 */
public class SystemUtils {

    private static final String TAG = "SystemUtils";

    /** Private preference file holding the generated device id. */
    private static final String DEVICE_PREFS = "velvimex_device";
    private static final String KEY_UUID = "uuid";

    /** System properties naming the GaoDe (AMap) reverse geocoding service and its key. */
    private static final String PROP_GAODE_URL = "velvimex.gaode.regeo.url";
    private static final String PROP_GAODE_KEY = "velvimex.gaode.key";
    private static final String GAODE_REGEO_URL = "https://restapi.amap.com/v3/geocode/regeo";

    /** Set once the user has been sent to the location settings in this run. */
    private static boolean sGpsAsked = false;

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager connMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMan == null) {
            return null;
        }
        return connMan.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network that is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isAvailable();
    }

    /**
     * True when the active network is connected (data can be sent now).
     */
    public static boolean detectorNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager type of the connected network (TYPE_MOBILE 0, TYPE_WIFI 1, ...), or
     * -1 without a connection.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * An id for this installation, used where the Wi-Fi MAC address is unknown. Generated once
     * and kept in a private preference file.
     */
    public static synchronized String getUUID(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    public static String getAppVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Opens the system installer for the downloaded APK at path. The file is shared through the
     * app's FileProvider ("<package>.fileprovider") when the manifest declares it, else as a
     * file URI.
     */
    public static void installAPP(String path, Context context, Activity activity) {
        if (TextUtils.isEmpty(path) || context == null) {
            CLog.e(TAG, "installAPP, param error");
            return;
        }
        File apk = new File(path);
        if (!apk.exists()) {
            CLog.e(TAG, "installAPP, no file: " + path);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String authority = context.getPackageName() + ".fileprovider";
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24 && provider != null) {
            uri = FileProvider.getUriForFile(context, authority, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (RuntimeException e) {
            // No installer, or a file URI refused by the system (no FileProvider declared).
            CLog.e(TAG, "installAPP fail: " + e);
        }
    }

    /**
     * Apps cannot switch GPS on themselves: when the GPS provider exists but is off, this opens
     * the location settings so the user can, once per run.
     */
    public static void openGps(Context context) {
        if (context == null || sGpsAsked) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || !lm.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        sGpsAsked = true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            CLog.e(TAG, "openGps, no location settings screen: " + e);
        }
    }

    /**
     * Called when the user leaves the main screens: GPS stays as the user set it, and the next
     * openGps may ask again.
     */
    public static void closeGps(Activity activity) {
        sGpsAsked = false;
    }

    /**
     * Address at the given point from the system geocoder, "" when there is none.
     */
    public static String geocodeFromLocation(Context context, double latitude, double longitude) {
        if (context == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list == null || list.isEmpty() || list.get(0) == null) {
                return "";
            }
            Address address = list.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                String line = address.getAddressLine(i);
                if (!TextUtils.isEmpty(line)) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            CLog.e(TAG, "geocodeFromLocation fail: " + e);
            return "";
        }
    }

    /**
     * Address at the given point from the GaoDe reverse geocoding service (field
     * regeocode.formatted_address), "" on failure. Asks only when a service key is set in the
     * system property velvimex.gaode.key; velvimex.gaode.regeo.url may point elsewhere.
     */
    public static String getLocationFromGaoDe(Context context, double latitude, double longitude) {
        String key = System.getProperty(PROP_GAODE_KEY, "");
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String base = System.getProperty(PROP_GAODE_URL, GAODE_REGEO_URL);
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            String location = String.format(Locale.US, "%.6f,%.6f", longitude, latitude);
            URL url = new URL(base + "?output=JSON&key=" + URLEncoder.encode(key, "UTF-8")
                    + "&location=" + location);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            if (!"1".equals(json.optString("status"))) {
                return "";
            }
            JSONObject regeo = json.optJSONObject("regeocode");
            // An unknown place comes back as an empty array instead of a string.
            Object address = regeo == null ? null : regeo.opt("formatted_address");
            return address instanceof String ? (String) address : "";
        } catch (Exception e) {
            CLog.e(TAG, "getLocationFromGaoDe fail: " + e);
            return "";
        } finally {
            StreamUtils.closeStream(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
