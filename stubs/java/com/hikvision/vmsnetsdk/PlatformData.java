// Part of the stand-in for the platform client SDK (com.hikvision.vmsnetsdk): the platform's state,
// loaded from the data file (stubs/data/platform.json by default), kept in memory.
package com.hikvision.vmsnetsdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The platform as the data file describes it (see stubs/README or VMSNetSDK for the format), plus
 * what it learns while running: sessions, auto-login sessions, play tokens, captchas, password
 * change requests, changed passwords, favourites, and bulletins read, deleted or pushed.
 * Everything is dropped when the file is loaded again.
 * <p>
 * Bulletins ("bulletins" array): id, user (name), type (SM system, PM platform, AM alarm, TM
 * other), typeDescribe (default from the type), title, content, createTime (milliseconds,
 * "yyyy-MM-dd HH:mm:ss" UTC, or "-N" with unit d/h/m/s: that long before loading), read, push
 * (true: not listed yet, handed to the user's push channel once, then listed as arrived at that
 * moment). Alarms also: camera (id), latitude and longitude in degrees (default: the camera's),
 * picture (the id the file service serves the picture under), linkage: [{camera, actions:
 * names live/playback/picture or a bit sum 1/2/4, picture}].
 * <p>
 * Recordings of a camera ("recordings" array of a camera): position (storage medium, a
 * recordPositions name or code), begin and end (times as createTime above).
 */
final class PlatformData {
    private static final String TAG = "VMSNetSDK";

    /** System property naming the data file. */
    static final String DATA_PROPERTY = "vmsnetsdk.platform.data";
    /** Default data file, relative to the working directory. */
    static final String DEFAULT_DATA = "stubs/data/platform.json";

    private static final int DEFAULT_RTSP_PORT = 554;

    // where the data came from
    final String path;
    final long lastModified;
    final long length;
    final File dir;

    // the platform
    String name = "";
    String address = "";
    boolean newPlatform;
    boolean https;
    boolean supportsServerConfig = true;
    boolean internet;
    boolean tokenVerify;
    boolean webAppDefaultSelected;
    int netZoneId;
    int passwordLevel;
    List<Integer> capabilities = new ArrayList<Integer>();
    int captchaLifetimeSeconds = 300;
    int captchaAfterFailedLogins;
    int lockAfterFailedLogins;
    MagServer mag;
    String streamAddress = "";
    int streamPort = DEFAULT_RTSP_PORT;
    String gisAddress;
    int gisPort;
    App app;
    final List<Line> lines = new ArrayList<Line>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    final Map<String, Unit> units = new LinkedHashMap<String, Unit>();
    final Map<String, Region> regions = new LinkedHashMap<String, Region>();
    final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    /** every user's bulletins, in data order; deleted ones are removed */
    final List<Bulletin> bulletins = new ArrayList<Bulletin>();

    // what the platform learns while running
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, User> autoSessions = new HashMap<String, User>();
    final Map<String, Session> playTokens = new HashMap<String, Session>();
    final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
    final Map<String, User> modifyRequests = new HashMap<String, User>();
    /** the session the last login opened (the one the SDK acts for when a call names none) */
    Session lastSession;
    /** order given to the next bulletin that arrives by push */
    int nextOrder;

    static final class Line {
        int id;
        String name;
    }

    static final class App {
        String packageName;
        String versionCode;
        String versionName;
        String notes;
        String downloadUrl;
        String file;
    }

    static final class User {
        int id;
        String name;
        String password;
        List<Integer> capabilities = new ArrayList<Integer>();
        int priority;
        String phone;
        boolean captcha;
        /** "first", "weak", "stale" or null */
        String mustChangePassword;
        boolean locked;
        int failedLogins;
        /** camera id and group, in the order they were added */
        final List<Favourite> favourites = new ArrayList<Favourite>();
    }

    static final class Favourite {
        String camera;
        int group;
    }

    static final class Device {
        String id;
        String name;
        String loginName;
        String loginPassword;
        int netId;
        String accessAddress;
        int accessPort;
    }

    static final class Unit {
        String id;
        String name;
        String parent;
    }

    static final class Region {
        String id;
        String name;
        String unit;
        String parent;
    }

    static final class Camera {
        String id;
        String name;
        String unit;
        String region;
        int type;
        boolean online;
        boolean ptz;
        String device;
        int channel;
        List<Integer> recordPositions = new ArrayList<Integer>();
        List<Integer> capabilities = new ArrayList<Integer>();
        double latitude;
        double longitude;
        int cascade;
        String guid;
        List<Recording> recordings = new ArrayList<Recording>();
    }

    /** A recording of a camera: storage medium (record position code), begin and end in ms. */
    static final class Recording {
        int position;
        long begin;
        long end;
    }

    static final class Bulletin {
        String id;
        String user;
        String type;
        String typeDescribe;
        String title;
        String content;
        long createTime;
        /** position in the data (or of arrival), orders bulletins of the same time */
        int order;
        boolean read;
        /** waiting to be pushed: not listed until the push hands it out */
        boolean push;
        // alarms
        String camera;
        Double latitude;
        Double longitude;
        String picture;
        final List<Linkage> linkage = new ArrayList<Linkage>();
    }

    static final class Linkage {
        String camera;
        int actions;
        String picture;
    }

    static final class Session {
        final String id;
        final User user;
        String autoId = "";
        String mac;
        String deviceId;
        int lineId = -1;
        boolean magRegistered;
        String smsCode;
        String kmsToken;

        Session(String id, User user) {
            this.id = id;
            this.user = user;
        }
    }

    static final class Captcha {
        final String code;
        final long expiresAt;

        Captcha(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private PlatformData(File file) {
        this.path = file.getAbsolutePath();
        this.lastModified = file.lastModified();
        this.length = file.length();
        File parent = file.getAbsoluteFile().getParentFile();
        this.dir = parent != null ? parent : new File(".");
    }

    /** @return the data file the system property (or the default) names now */
    static File currentFile() {
        String path = System.getProperty(DATA_PROPERTY);
        if (path == null || path.trim().length() == 0) {
            path = DEFAULT_DATA;
        }
        return new File(path.trim());
    }

    /** @return true when this state was loaded from that file as it is now */
    boolean isFrom(File file) {
        return path.equals(file.getAbsolutePath()) && lastModified == file.lastModified()
                && length == file.length();
    }

    /**
     * Loads the file. A missing or unreadable file gives a platform with no address, so every
     * request fails as unreachable.
     */
    static PlatformData load(File file) {
        PlatformData data = new PlatformData(file);
        if (!file.isFile()) {
            Log.w(TAG, "no platform data at " + data.path);
            return data;
        }
        try {
            data.parse(new JSONObject(readText(file)));
            Log.i(TAG, "platform data loaded from " + data.path);
        } catch (IOException e) {
            Log.w(TAG, "cannot read platform data " + data.path + ": " + e);
            data = new PlatformData(file);
        } catch (JSONException e) {
            Log.w(TAG, "bad platform data " + data.path + ": " + e);
            data = new PlatformData(file);
        }
        return data;
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private void parse(JSONObject root) throws JSONException {
        JSONObject platform = root.optJSONObject("platform");
        if (platform == null) {
            platform = new JSONObject();
        }
        name = platform.optString("name", "");
        address = platform.optString("address", "");
        newPlatform = "new".equalsIgnoreCase(platform.optString("kind", "new"));
        https = platform.optBoolean("https", false);
        supportsServerConfig = platform.optBoolean("supportsServerConfig", true);
        internet = platform.optBoolean("internet", false);
        tokenVerify = platform.optBoolean("tokenVerify", false);
        webAppDefaultSelected = platform.optBoolean("webAppDefaultSelected", false);
        netZoneId = platform.optInt("netZoneId", 0);
        passwordLevel = platform.optInt("passwordLevel", 0);
        capabilities = codes(platform.optJSONArray("capabilities"), PLATFORM_CAPABILITIES);
        captchaLifetimeSeconds = platform.optInt("captchaLifetimeSeconds", 300);
        captchaAfterFailedLogins = platform.optInt("captchaAfterFailedLogins", 0);
        lockAfterFailedLogins = platform.optInt("lockAfterFailedLogins", 0);

        JSONObject magJson = platform.optJSONObject("mag");
        if (magJson != null) {
            mag = new MagServer();
            mag.notifyAddr = magJson.optString("notifyAddress", "");
            mag.notifyPort = magJson.optInt("notifyPort", 0);
            mag.streamAddr = magJson.optString("streamAddress", "");
            mag.streamPort = magJson.optInt("streamPort", 0);
            mag.talkAddr = magJson.optString("talkAddress", "");
            mag.talkPort = magJson.optInt("talkPort", 0);
            mag.fileAddr = magJson.optString("fileAddress", "");
            mag.filePort = magJson.optInt("filePort", 0);
        }
        JSONObject stream = platform.optJSONObject("streamServer");
        if (stream != null) {
            streamAddress = stream.optString("address", "");
            streamPort = stream.optInt("port", DEFAULT_RTSP_PORT);
        } else if (mag != null && mag.streamAddr.length() > 0) {
            streamAddress = mag.streamAddr;
            streamPort = mag.streamPort;
        } else {
            streamAddress = hostOf(address);
        }

        JSONArray lineArray = platform.optJSONArray("lines");
        for (int i = 0; lineArray != null && i < lineArray.length(); i++) {
            JSONObject o = lineArray.getJSONObject(i);
            Line line = new Line();
            line.id = o.getInt("id");
            line.name = o.optString("name", "");
            lines.add(line);
        }

        JSONObject gis = platform.optJSONObject("gis");
        if (gis != null) {
            gisAddress = gis.optString("address", "");
            gisPort = gis.optInt("port", 0);
        }

        JSONObject appJson = root.optJSONObject("app");
        if (appJson != null) {
            app = new App();
            app.packageName = appJson.optString("package", "");
            app.versionCode = appJson.optString("versionCode", "");
            app.versionName = appJson.optString("versionName", "");
            app.notes = appJson.optString("notes", "");
            app.downloadUrl = appJson.optString("downloadUrl", "");
            app.file = appJson.optString("file", "");
        }

        JSONArray userArray = root.optJSONArray("users");
        for (int i = 0; userArray != null && i < userArray.length(); i++) {
            JSONObject o = userArray.getJSONObject(i);
            User user = new User();
            user.id = o.optInt("id", i + 1);
            user.name = o.getString("name");
            user.password = o.optString("password", "");
            user.capabilities = codes(o.optJSONArray("capabilities"), USER_CAPABILITIES);
            user.priority = o.optInt("priority", 0);
            user.phone = o.isNull("phone") ? null : o.optString("phone", null);
            user.captcha = o.optBoolean("captcha", false);
            user.mustChangePassword = o.isNull("mustChangePassword") ? null
                    : o.optString("mustChangePassword", null);
            user.locked = o.optBoolean("locked", false);
            JSONArray fav = o.optJSONArray("favourites");
            for (int j = 0; fav != null && j < fav.length(); j++) {
                Favourite f = new Favourite();
                Object entry = fav.get(j);
                if (entry instanceof JSONObject) {
                    f.camera = ((JSONObject) entry).getString("camera");
                    f.group = ((JSONObject) entry).optInt("group", 1);
                } else {
                    f.camera = String.valueOf(entry);
                    f.group = 1;
                }
                user.favourites.add(f);
            }
            users.put(user.name, user);
        }

        JSONArray deviceArray = root.optJSONArray("devices");
        for (int i = 0; deviceArray != null && i < deviceArray.length(); i++) {
            JSONObject o = deviceArray.getJSONObject(i);
            Device device = new Device();
            device.id = o.getString("id");
            device.name = o.optString("name", device.id);
            device.loginName = o.optString("loginName", "");
            device.loginPassword = o.optString("loginPassword", "");
            device.netId = o.optInt("netId", 0);
            device.accessAddress = o.optString("accessAddress", "");
            device.accessPort = o.optInt("accessPort", 0);
            devices.put(device.id, device);
        }

        JSONArray unitArray = root.optJSONArray("controlUnits");
        for (int i = 0; unitArray != null && i < unitArray.length(); i++) {
            JSONObject o = unitArray.getJSONObject(i);
            Unit unit = new Unit();
            unit.id = o.getString("id");
            unit.name = o.optString("name", unit.id);
            unit.parent = optId(o, "parent");
            units.put(unit.id, unit);
        }

        JSONArray regionArray = root.optJSONArray("regions");
        for (int i = 0; regionArray != null && i < regionArray.length(); i++) {
            JSONObject o = regionArray.getJSONObject(i);
            Region region = new Region();
            region.id = o.getString("id");
            region.name = o.optString("name", region.id);
            region.unit = optId(o, "controlUnit");
            region.parent = optId(o, "parentRegion");
            regions.put(region.id, region);
        }

        JSONArray cameraArray = root.optJSONArray("cameras");
        for (int i = 0; cameraArray != null && i < cameraArray.length(); i++) {
            JSONObject o = cameraArray.getJSONObject(i);
            Camera camera = new Camera();
            camera.id = o.getString("id");
            camera.name = o.optString("name", camera.id);
            camera.unit = optId(o, "controlUnit");
            camera.region = optId(o, "region");
            camera.type = code(o.opt("type"), CAMERA_TYPES, 0);
            camera.online = o.optBoolean("online", true);
            camera.ptz = o.optBoolean("ptz", false);
            camera.device = optId(o, "device");
            camera.channel = o.optInt("channel", 1);
            camera.recordPositions = codes(o.optJSONArray("recordPositions"), RECORD_POSITIONS);
            if (o.has("capabilities")) {
                camera.capabilities = codes(o.optJSONArray("capabilities"), CAMERA_CAPABILITIES);
            } else {
                camera.capabilities.add(1);
                camera.capabilities.add(2);
                if (camera.ptz) {
                    camera.capabilities.add(4);
                }
            }
            camera.latitude = o.optDouble("latitude", 0);
            camera.longitude = o.optDouble("longitude", 0);
            camera.cascade = o.optInt("cascade", 0);
            camera.guid = o.optString("guid", camera.id);
            JSONArray recordingArray = o.optJSONArray("recordings");
            for (int j = 0; recordingArray != null && j < recordingArray.length(); j++) {
                JSONObject r = recordingArray.getJSONObject(j);
                Recording recording = new Recording();
                recording.position = code(r.opt("position"), RECORD_POSITIONS, 0);
                recording.begin = time(r.opt("begin"));
                recording.end = time(r.opt("end"));
                camera.recordings.add(recording);
            }
            cameras.put(camera.id, camera);
        }

        JSONArray bulletinArray = root.optJSONArray("bulletins");
        for (int i = 0; bulletinArray != null && i < bulletinArray.length(); i++) {
            JSONObject o = bulletinArray.getJSONObject(i);
            Bulletin b = new Bulletin();
            b.id = o.getString("id");
            b.user = o.getString("user");
            b.type = bulletinType(o.getString("type"));
            b.typeDescribe = o.optString("typeDescribe", BULLETIN_TYPE_TEXT.get(b.type));
            b.title = o.optString("title", "");
            b.content = o.optString("content", "");
            b.createTime = time(o.opt("createTime"));
            b.order = i;
            b.read = o.optBoolean("read", false);
            b.push = o.optBoolean("push", false);
            b.camera = optId(o, "camera");
            b.latitude = o.has("latitude") ? Double.valueOf(o.getDouble("latitude")) : null;
            b.longitude = o.has("longitude") ? Double.valueOf(o.getDouble("longitude")) : null;
            b.picture = o.optString("picture", "");
            JSONArray linkArray = o.optJSONArray("linkage");
            for (int j = 0; linkArray != null && j < linkArray.length(); j++) {
                JSONObject l = linkArray.getJSONObject(j);
                Linkage link = new Linkage();
                link.camera = l.getString("camera");
                Object actions = l.opt("actions");
                if (actions instanceof JSONArray) {
                    for (int code : codes((JSONArray) actions, LINKAGE_ACTIONS)) {
                        link.actions |= code;
                    }
                } else {
                    link.actions = code(actions, LINKAGE_ACTIONS, 0);
                }
                link.picture = l.optString("picture", "");
                b.linkage.add(link);
            }
            bulletins.add(b);
        }
        nextOrder = bulletins.size();
    }

    private static String bulletinType(String value) throws JSONException {
        String type = value.trim().toUpperCase(Locale.US);
        if (!BULLETIN_TYPE_TEXT.containsKey(type)) {
            throw new JSONException("unknown bulletin type: " + value);
        }
        return type;
    }

    /**
     * A time in milliseconds, a text "yyyy-MM-dd HH:mm:ss" read as UTC, or a text "-N" with unit
     * d, h, m or s: that long before the data is loaded; none is 0.
     */
    private static long time(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = String.valueOf(value).trim().toLowerCase(Locale.US);
        if (text.matches("-\\d+[dhms]")) {
            long n = Long.parseLong(text.substring(1, text.length() - 1));
            char unit = text.charAt(text.length() - 1);
            long ms = unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : unit == 'm' ? 60000L : 1000L;
            return System.currentTimeMillis() - n * ms;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(String.valueOf(value).trim()).getTime();
        } catch (ParseException e) {
            throw new JSONException("bad time: " + value);
        }
    }

    private static String optId(JSONObject o, String key) {
        if (!o.has(key) || o.isNull(key)) {
            return null;
        }
        String value = o.optString(key, "").trim();
        return value.length() == 0 ? null : value;
    }

    // names the data may use instead of numbers
    static final Map<String, Integer> USER_CAPABILITIES = names("push", 7, "search", 8);
    static final Map<String, Integer> PLATFORM_CAPABILITIES = names("search", 1);
    static final Map<String, Integer> CAMERA_CAPABILITIES = names("live", 1, "playback", 2, "ptz", 4);
    static final Map<String, Integer> CAMERA_TYPES = names("box", 0, "half dome", 1, "dome", 2,
            "pan-tilt box", 3, "integrated dome", 4);
    static final Map<String, Integer> RECORD_POSITIONS = names("center", 0, "device", 1, "pcnvr", 2,
            "envr", 3, "cisco", 4, "dsnvr", 5, "cloud", 6, "other", 7);

    static final Map<String, Integer> LINKAGE_ACTIONS = names("live", 1, "playback", 2, "picture", 4);
    static final Map<String, String> BULLETIN_TYPE_TEXT = new HashMap<String, String>();

    static {
        BULLETIN_TYPE_TEXT.put("SM", "System message");
        BULLETIN_TYPE_TEXT.put("PM", "Platform bulletin");
        BULLETIN_TYPE_TEXT.put("AM", "Alarm message");
        BULLETIN_TYPE_TEXT.put("TM", "Other message");
    }

    private static Map<String, Integer> names(Object... pairs) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], (Integer) pairs[i + 1]);
        }
        return map;
    }

    private static int code(Object value, Map<String, Integer> names, int fallback) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return fallback;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = String.valueOf(value).trim().toLowerCase(Locale.US);
        Integer known = names.get(text);
        if (known != null) {
            return known;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new JSONException("unknown name: " + value);
        }
    }

    private static List<Integer> codes(JSONArray array, Map<String, Integer> names) throws JSONException {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(code(array.get(i), names, 0));
        }
        return list;
    }

    // addresses

    /**
     * Address in the form host:port, lower case, without scheme or path; an address without a
     * port gets the scheme's default (443 for https, else 80; no scheme: as the platform's https
     * flag says).
     */
    String normalise(String addr) {
        if (addr == null) {
            return "";
        }
        String text = addr.trim().toLowerCase(Locale.US);
        boolean secure = https;
        if (text.startsWith("https://")) {
            secure = true;
            text = text.substring("https://".length());
        } else if (text.startsWith("http://")) {
            secure = false;
            text = text.substring("http://".length());
        }
        int slash = text.indexOf('/');
        if (slash >= 0) {
            text = text.substring(0, slash);
        }
        if (text.length() == 0) {
            return "";
        }
        if (text.indexOf(':') < 0) {
            text = text + (secure ? ":443" : ":80");
        }
        return text;
    }

    /** @return true when addr is this platform's address */
    boolean isPlatformAddress(String addr) {
        String own = normalise(address);
        return own.length() > 0 && own.equals(normalise(addr));
    }

    static String hostOf(String addr) {
        if (addr == null) {
            return "";
        }
        String text = addr.trim();
        int scheme = text.indexOf("://");
        if (scheme >= 0) {
            text = text.substring(scheme + 3);
        }
        int slash = text.indexOf('/');
        if (slash >= 0) {
            text = text.substring(0, slash);
        }
        int colon = text.indexOf(':');
        return colon >= 0 ? text.substring(0, colon) : text;
    }

    // lookups

    Line findLine(int id) {
        for (Line line : lines) {
            if (line.id == id) {
                return line;
            }
        }
        return null;
    }

    Favourite findFavourite(User user, String cameraId, int group) {
        for (Favourite f : user.favourites) {
            if (f.camera.equals(cameraId) && (group < 0 || f.group == group)) {
                return f;
            }
        }
        return null;
    }

    /** @return the user's bulletin with that id (pending pushes excluded), or null */
    Bulletin findBulletin(User user, String id) {
        for (Bulletin b : bulletins) {
            if (!b.push && b.user.equals(user.name) && b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
