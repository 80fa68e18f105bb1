// Stand-in for the servers the app reaches over HTTP: the platform's service-node lookup
// (/mobile/getServiceNode) and its alarm pictures, and the GIS server (its REST calls under
// /gisplatform/services/rest/mobileservice/ and its map tiles under /tiles/). A small
// com.sun.net.httpserver server on 127.0.0.1, computing every answer from the data files and the
// request: the platform data (system property vmsnetsdk.platform.data, default
// stubs/data/platform.json) names the platform's port and the GIS server's address and port; the
// GIS data (system property standin.gis.data, default stubs/data/gis.json) holds the maps and the
// resources with their positions and the vehicles' paths. The GIS port may be set with the system
// property standin.gis.port. Both files are read again on each request. Each request is logged
// (android.util.Log, tag StandInHttpServer: "request PATH").
package com.velvimex.stubs.http;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/** The HTTP stand-in: start() once per process; stop() frees the ports. */
public final class StandInHttpServer {

    private static final String TAG = "StandInHttpServer";
    public static final String PLATFORM_PROPERTY = "vmsnetsdk.platform.data";
    public static final String GIS_DATA_PROPERTY = "standin.gis.data";
    public static final String GIS_PORT_PROPERTY = "standin.gis.port";
    static final String DEFAULT_PLATFORM = "stubs/data/platform.json";
    static final String DEFAULT_GIS = "stubs/data/gis.json";
    static final String REST = "/gisplatform/services/rest/mobileservice/";
    static final double RADIUS = 6378137.0;
    static final double ORIGIN = 20037508.342787;

    private static final Map<Integer, HttpServer> SERVERS = new HashMap<Integer, HttpServer>();

    private StandInHttpServer() {
    }

    /**
     * Listens on the platform's port and on the GIS port (those the data names, unless already
     * listening). @return false when a port could not be taken
     */
    public static synchronized boolean start() {
        boolean ok = true;
        try {
            JSONObject platform = platformData().optJSONObject("platform");
            int platformPort = portOf(platform == null ? "" : platform.optString("address", ""));
            ok &= listen(platformPort);
            ok &= listen(gisPort());
            // Added for the alarm pictures (messages tab): the platform's file service port.
            JSONObject mag = platform == null ? null : platform.optJSONObject("mag");
            ok &= listen(mag == null ? 0 : mag.optInt("filePort", 0));
        } catch (IOException e) {
            ok = false;
        } catch (JSONException e) {
            ok = false;
        }
        return ok;
    }

    public static synchronized void stop() {
        for (HttpServer server : SERVERS.values()) {
            server.stop(0);
        }
        SERVERS.clear();
    }

    private static boolean listen(int port) {
        if (port <= 0 || SERVERS.containsKey(port)) {
            return true;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
            server.createContext("/", new Handler());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            SERVERS.put(port, server);
            return true;
        } catch (IOException e) {
            System.err.println("StandInHttpServer: cannot listen on port " + port + ": " + e);
            return false;
        }
    }

    static JSONObject platformData() throws IOException, JSONException {
        return new JSONObject(read(new File(property(PLATFORM_PROPERTY, DEFAULT_PLATFORM))));
    }

    static JSONObject gisData() throws IOException, JSONException {
        return new JSONObject(read(new File(property(GIS_DATA_PROPERTY, DEFAULT_GIS))));
    }

    static File gisDir() {
        return new File(property(GIS_DATA_PROPERTY, DEFAULT_GIS)).getAbsoluteFile().getParentFile();
    }

    static File platformDir() {
        return new File(property(PLATFORM_PROPERTY, DEFAULT_PLATFORM)).getAbsoluteFile().getParentFile();
    }

    /** The GIS port: the property, else the platform data's gis port. */
    static int gisPort() throws IOException, JSONException {
        String p = System.getProperty(GIS_PORT_PROPERTY);
        if (p != null && p.trim().length() > 0) {
            return Integer.parseInt(p.trim());
        }
        JSONObject platform = platformData().optJSONObject("platform");
        JSONObject gis = platform == null ? null : platform.optJSONObject("gis");
        return gis == null ? 0 : gis.optInt("port", 0);
    }

    private static String property(String name, String def) {
        String v = System.getProperty(name);
        return v == null || v.trim().length() == 0 ? def : v.trim();
    }

    static int portOf(String address) {
        String a = address.trim();
        int scheme = a.indexOf("://");
        if (scheme >= 0) {
            a = a.substring(scheme + 3);
        }
        int colon = a.lastIndexOf(':');
        if (colon < 0) {
            return 0;
        }
        try {
            return Integer.parseInt(a.substring(colon + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    // ---------------------------------------------------------------- the requests

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                Log.i(TAG, "request " + path);
                Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    params.putAll(parse(new String(readAll(ex.getRequestBody()), "UTF-8")));
                }
                int localPort = ex.getLocalAddress().getPort();
                if (path.equals("/mobile/getServiceNode")) {
                    serviceNode(ex, params);
                } else if (path.startsWith(REST)) {
                    rest(ex, path.substring(REST.length()), params, localPort);
                } else if (path.startsWith("/tiles/")) {
                    tile(ex, path);
                } else if (path.equals(KMS_DOWNLOAD) || path.equals(MAG_DOWNLOAD)) {
                    picture(ex, path, params);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                }
            } catch (JSONException e) {
                send(ex, 500, "text/plain", ("bad data: " + e.getMessage()).getBytes("UTF-8"));
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", ("error: " + e).getBytes("UTF-8"));
            } finally {
                ex.close();
            }
        }
    }

    /** The node of the asked type: 1001 is the GIS server, as the platform data names it. */
    static void serviceNode(HttpExchange ex, Map<String, String> params) throws IOException, JSONException {
        if (isEmpty(params.get("sessionId")) || isEmpty(params.get("appNetId"))) {
            send(ex, 403, "text/plain", "no session".getBytes("UTF-8"));
            return;
        }
        JSONObject platform = platformData().optJSONObject("platform");
        JSONObject gis = platform == null ? null : platform.optJSONObject("gis");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");
        if ("1001".equals(params.get("nodeType")) && gis != null && gis.optString("address", "").length() > 0) {
            xml.append("<Params><Ip>").append(gis.optString("address")).append("</Ip><Port>");
            if (gis.optInt("port", 0) > 0) {
                xml.append(gis.optInt("port"));
            }
            xml.append("</Port></Params>");
        }
        xml.append("</Response>");
        send(ex, 200, "text/xml; charset=UTF-8", xml.toString().getBytes("UTF-8"));
    }

    static void rest(HttpExchange ex, String op, Map<String, String> p, int port) throws IOException, JSONException {
        if (isEmpty(p.get("ticket"))) {
            send(ex, 403, "text/plain", "no ticket".getBytes("UTF-8"));
            return;
        }
        JSONObject data = gisData();
        JSONObject answer = new JSONObject();
        if ("getDefaultTileMapName".equals(op)) {
            JSONArray maps = data.optJSONArray("maps");
            StringBuilder names = new StringBuilder();
            for (int i = 0; maps != null && i < maps.length(); i++) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(maps.getJSONObject(i).getString("name"));
            }
            answer.put("result", names.toString());
        } else if ("getTileMapInfo".equals(op)) {
            JSONObject map = findMap(data, p.get("tileMapName"));
            if (map != null) {
                answer.put("result", tileMapInfo(map, port));
            }
        } else if ("queryMapResource".equals(op)) {
            answer.put("result", resources(data, p));
        } else if ("queryGPSHistoryPath".equals(op)) {
            answer.put("result", path(data, p));
        } else {
            send(ex, 404, "text/plain", "unknown operation".getBytes("UTF-8"));
            return;
        }
        send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"));
    }

    static JSONObject findMap(JSONObject data, String name) throws JSONException {
        JSONArray maps = data.optJSONArray("maps");
        for (int i = 0; maps != null && i < maps.length(); i++) {
            if (maps.getJSONObject(i).getString("name").equals(name)) {
                return maps.getJSONObject(i);
            }
        }
        return null;
    }

    /** Tiling (the XYZ Web Mercator scheme) and the map's bounds in metres. */
    static JSONObject tileMapInfo(JSONObject map, int port) throws JSONException {
        JSONObject tileInfo = new JSONObject();
        tileInfo.put("tiledServer", "http://127.0.0.1:" + port + "/tiles/" + map.getString("name") + "/${z}/${x}/${y}.png");
        tileInfo.put("rows", 256);
        tileInfo.put("cols", 256);
        tileInfo.put("dpi", 96);
        tileInfo.put("format", "PNG");
        JSONObject origin = new JSONObject();
        origin.put("x", -ORIGIN);
        origin.put("y", ORIGIN);
        tileInfo.put("origin", origin);
        JSONArray lods = new JSONArray();
        int levels = map.optInt("levels", 19);
        for (int level = 0; level < levels; level++) {
            JSONObject lod = new JSONObject();
            double res = 2 * ORIGIN / 256 / (1 << level);
            lod.put("level", level);
            lod.put("resolution", res);
            lod.put("scale", res * 96 / 0.0254);
            lods.put(lod);
        }
        tileInfo.put("lods", lods);
        JSONObject result = new JSONObject();
        result.put("tileInfo", tileInfo);
        result.put("fullBounds", bounds(map.getJSONObject("fullBounds")));
        result.put("initialBounds", bounds(map.getJSONObject("initialBounds")));
        return result;
    }

    /** Bounds given in degrees (west, south, east, north) as metres. */
    static JSONObject bounds(JSONObject deg) throws JSONException {
        double[] a = toFlat(deg.getDouble("west"), deg.getDouble("south"));
        double[] b = toFlat(deg.getDouble("east"), deg.getDouble("north"));
        JSONObject o = new JSONObject();
        o.put("xmin", a[0]);
        o.put("ymin", a[1]);
        o.put("xmax", b[0]);
        o.put("ymax", b[1]);
        return o;
    }

    static final Map<String, Integer> RES_TYPES = new LinkedHashMap<String, Integer>();
    static final Map<String, Integer> CAMERA_TYPES = new LinkedHashMap<String, Integer>();

    static {
        RES_TYPES.put("camera", 10000);
        RES_TYPES.put("phone", 5);
        RES_TYPES.put("car", 6);
        CAMERA_TYPES.put("box", 0);
        CAMERA_TYPES.put("half dome", 1);
        CAMERA_TYPES.put("dome", 2);
        CAMERA_TYPES.put("pan-tilt box", 3);
        CAMERA_TYPES.put("integrated dome", 4);
    }

    static int code(Object value, Map<String, Integer> names, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            Integer c = names.get(((String) value).toLowerCase(Locale.US));
            if (c != null) {
                return c;
            }
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * The resources of the asked types (resType, a comma list; empty: all) whose name holds the
     * search key (any case) and whose position lies inside the geometry (a WKT polygon; empty: the
     * whole world).
     */
    static JSONArray resources(JSONObject data, Map<String, String> p) throws JSONException {
        List<Integer> types = new ArrayList<Integer>();
        String resType = p.get("resType");
        if (!isEmpty(resType)) {
            for (String t : resType.split(",")) {
                if (t.trim().length() > 0) {
                    types.add(code(t.trim(), RES_TYPES, -1));
                }
            }
        }
        String key = p.get("searchKey") == null ? "" : p.get("searchKey").trim().toLowerCase(Locale.US);
        List<double[]> ring = isEmpty(p.get("geometry")) ? null : polygon(p.get("geometry"));
        JSONArray out = new JSONArray();
        JSONArray all = data.optJSONArray("resources");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            int type = code(r.opt("resType"), RES_TYPES, 10000);
            if (!types.isEmpty() && !types.contains(type)) {
                continue;
            }
            String name = r.optString("name", "");
            if (key.length() > 0 && !name.toLowerCase(Locale.US).contains(key)) {
                continue;
            }
            double[] xy = toFlat(r.getDouble("longitude"), r.getDouble("latitude"));
            if (ring != null && !inside(ring, xy[0], xy[1])) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("id", i + 1);
            o.put("indexCode", r.getString("indexCode"));
            o.put("name", name);
            o.put("resType", type);
            o.put("subResType", 0);
            o.put("cameraType", String.valueOf(code(r.opt("cameraType"), CAMERA_TYPES, 0)));
            o.put("deviceIndexCode", r.optString("device", ""));
            o.put("orgId", r.optString("org", ""));
            o.put("mapId", 1);
            o.put("elementId", i + 1);
            o.put("elementType", "point");
            o.put("style", "");
            o.put("geometry", "POINT (" + xy[0] + " " + xy[1] + ")");
            out.put(o);
        }
        return out;
    }

    /** The points of the vehicle within [startTime, endTime] (ms), in time order. */
    static JSONArray path(JSONObject data, Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        String device = p.get("deviceId");
        long start;
        long end;
        try {
            start = Long.parseLong(p.get("startTime"));
            end = Long.parseLong(p.get("endTime"));
        } catch (RuntimeException e) {
            return out;
        }
        JSONArray tracks = data.optJSONArray("tracks");
        long now = System.currentTimeMillis();
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject t = tracks.getJSONObject(i);
            if (!t.getString("deviceId").equals(device)) {
                continue;
            }
            JSONArray points = t.getJSONArray("points");
            for (int j = 0; j < points.length(); j++) {
                JSONObject pt = points.getJSONObject(j);
                long time = pt.has("time") ? pt.getLong("time") : now - pt.getLong("minutesAgo") * 60000L;
                if (time < start || time > end) {
                    continue;
                }
                double[] xy = toFlat(pt.getDouble("longitude"), pt.getDouble("latitude"));
                JSONObject o = new JSONObject();
                o.put("id", device);
                o.put("name", t.optString("name", device));
                o.put("point", new JSONArray().put(xy[0]).put(xy[1]));
                o.put("direction", pt.optDouble("direction", 0));
                o.put("speed", pt.optDouble("speed", 0));
                o.put("time", time);
                out.put(o);
            }
        }
        return out;
    }

    /** The coordinate pairs of a WKT text (its first ring for a polygon). */
    static List<double[]> polygon(String wkt) {
        List<double[]> pts = new ArrayList<double[]>();
        int open = wkt.indexOf('(');
        if (open < 0) {
            return pts;
        }
        String body = wkt.substring(open).replace("(", " ").replace(")", " |");
        String first = body.split("\\|")[0];
        for (String pair : first.split(",")) {
            String[] xy = pair.trim().split("\\s+");
            if (xy.length >= 2) {
                try {
                    pts.add(new double[] { Double.parseDouble(xy[0]), Double.parseDouble(xy[1]) });
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
        return pts;
    }

    /** Ray casting: is (x, y) inside the ring (or on its bounding edge for a rectangle)? */
    static boolean inside(List<double[]> ring, double x, double y) {
        if (ring.size() < 3) {
            return false;
        }
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = ring.get(i);
            double[] b = ring.get(j);
            if ((a[1] > y) != (b[1] > y) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
                in = !in;
            }
        }
        return in;
    }

    static double[] toFlat(double lon, double lat) {
        double l = Math.max(-85.0511287798, Math.min(85.0511287798, lat));
        return new double[] { RADIUS * Math.toRadians(lon),
                RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(l) / 2)) };
    }

    /** /tiles/NAME/z/x/y.png: the plain tile of the GIS data, for a tile that exists at level z. */
    static void tile(HttpExchange ex, String path) throws IOException, JSONException {
        String[] parts = path.split("/");
        // "", "tiles", name, z, x, y.png
        if (parts.length != 6 || findMap(gisData(), parts[2]) == null) {
            send(ex, 404, "text/plain", "no such map".getBytes("UTF-8"));
            return;
        }
        try {
            int z = Integer.parseInt(parts[3]);
            int x = Integer.parseInt(parts[4]);
            int y = Integer.parseInt(parts[5].replace(".png", ""));
            int n = 1 << z;
            if (z < 0 || z > 22 || x < 0 || y < 0 || x >= n || y >= n) {
                send(ex, 404, "text/plain", "no such tile".getBytes("UTF-8"));
                return;
            }
        } catch (NumberFormatException e) {
            send(ex, 404, "text/plain", "no such tile".getBytes("UTF-8"));
            return;
        }
        // Each tile that passes the checks above gets this same single picture, whatever its map,
        // level, column and row, whereas a real map tile server sends a different image for each
        // z/x/y.
        String tileFile = gisData().optString("tile", "gis-tile.png");
        File f = new File(gisDir(), tileFile);
        if (!f.isFile()) {
            // data of its own without a picture: the default data's one
            f = new File(new File(DEFAULT_GIS).getAbsoluteFile().getParentFile(), tileFile);
        }
        send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- alarm pictures
    // Added for the messages tab: the platform's file service (KMS) and the MAG's FTP relay serve
    // the pictures of alarms, by the picture id the platform data gives (a path beside the data).

    static final String KMS_DOWNLOAD = "/kms/services/rest/dataInfoService/downloadFile";
    static final String MAG_DOWNLOAD = "/mag/download";

    /**
     * KMS: ?id=PICTURE&token=T, the token being the one the platform issued to the session (403
     * otherwise); MAG: ?ftpPath=PICTURE. 404 when no such picture.
     */
    static void picture(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String name;
        if (path.equals(KMS_DOWNLOAD)) {
            com.hikvision.vmsnetsdk.netLayer.mag.kms.KmsInfo kms = com.hikvision.vmsnetsdk.VMSNetSDK.getInstance().getKmsInfo();
            String token = params.get("token");
            if (kms == null || isEmpty(token) || !token.equals(kms.getKmsToken())) {
                send(ex, 403, "text/plain", "bad token".getBytes("UTF-8"));
                return;
            }
            name = params.get("id");
        } else {
            name = params.get("ftpPath");
        }
        File f = isEmpty(name) ? null : new File(platformDir(), name);
        if (f == null || name.startsWith("/") || name.contains("..") || name.contains("\\") || !f.isFile()) {
            send(ex, 404, "text/plain", "no such picture".getBytes("UTF-8"));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    static Map<String, String> parse(String text) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<String, String>();
        if (text == null || text.length() == 0) {
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (pair.length() > 0) {
                out.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
