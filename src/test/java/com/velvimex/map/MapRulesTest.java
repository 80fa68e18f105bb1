package com.velvimex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.RSAUtils;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.control.GeometryUtils;
import com.velvimex.map.control.HikGisControl;
import com.velvimex.map.modules.GisServerInfo;
import com.velvimex.map.modules.GisUtils;
import com.velvimex.map.net.GisNetSDK;
import com.velvimex.map.net.XmlParse;
import com.velvimex.map.net.bean.defaultmapname.DefaultTileMapNameInfo;
import com.velvimex.map.net.bean.mapinitinfo.MapInitInfo;
import com.velvimex.map.net.bean.pointlist.PointListInfo;
import com.velvimex.map.net.bean.track.TrackInfo;
import com.velvimex.map.net.bean.track.TrackParams;
import com.velvimex.map.business.module.TrackPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the map's jobs rest on: projection, geometry text, the extent filter, each reply. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void projectionBetweenDegreesAndWebMercator() {
        Point london = GisUtils.changeWGSToFlat(-0.1276, 51.5072);
        // Expected metres for -0.1276°, 51.5072°, with a tolerance of 0.5 to absorb rounding.
        assertEquals(-14204.4, london.getX(), 0.5);
        assertEquals(6711506.7, london.getY(), 0.5);
        Point back = GisUtils.changeFlatToWGS(london.getX(), london.getY());
        // The inverse projection must return the input degrees to within 1e-9.
        assertEquals(-0.1276, back.getX(), 1e-9);
        assertEquals(51.5072, back.getY(), 1e-9);
    }

    @Test
    public void trackLabelsInDegreesMinutesSeconds() {
        TrackPoint point = new TrackPoint();
        Point flat = GisUtils.changeWGSToFlat(120.5, 30.625);
        // TrackPoint holds projected coordinates as floats, so precision is lost before the label
        // is made.
        point.lontuide = (float) flat.getX();
        point.lantuide = (float) flat.getY();
        HikGisControl control = new HikGisControl(RuntimeEnvironment.getApplication());
        // 30.625° is 30°37′30″; the float coordinates may land a second below
        String lat = control.changeToStringFromLanorLanE6(point);
        assertTrue(lat, lat.equals("30°37′30″") || lat.equals("30°37′29″"));
        String lon = control.changeToStringFromLanorLonE6(point);
        // 120.5° is 120°30′0″: zero seconds print as a single 0, and float rounding may give 29″
        // instead.
        assertTrue(lon, lon.equals("120°30′0″") || lon.equals("120°29′59″"));
    }

    @Test
    public void geometryTextBothWays() {
        Polygon extent = new Envelope(10, 20, 30, 40).toPolygon();
        // The envelope's ring starts at its lower-left corner, runs counter-clockwise and closes
        // on its first point. A null geometry gives null text.
        assertEquals("POLYGON ((10 20, 30 20, 30 40, 10 40, 10 20))", GeometryUtils.geometryToWKT(extent));
        assertNull(GeometryUtils.geometryToWKT(null));
        // Parsing accepts POINT both with and without a space before the bracket.
        Point p = (Point) GeometryUtils.WKTToGeometry("POINT(102.95 31.89)");
        assertEquals(102.95, p.getX(), 0);
        assertEquals(31.89, p.getY(), 0);
        p = (Point) GeometryUtils.WKTToGeometry("POINT (-14204.4 6711542.5)");
        assertEquals(6711542.5, p.getY(), 0);
        // Empty text, null text and non-numeric text each give null rather than throwing.
        assertNull(GeometryUtils.WKTToGeometry(""));
        assertNull(GeometryUtils.WKTToGeometry(null));
        assertNull(GeometryUtils.WKTToGeometry("POINT (a b)"));
        Polygon back = (Polygon) GeometryUtils.WKTToGeometry(GeometryUtils.geometryToWKT(extent));
        // Read back, the polygon counts four points: the closing point written in the text is not
        // counted again.
        assertEquals(4, back.getPointCount());
    }

    @Test
    public void repliesOfTheGisServerAreRead() throws Exception {
        MapData.use("map.json", "map-gis.json");
        GisNetSDK sdk = GisNetSDK.getInstance();
        // Some calls take the GIS address encrypted with the application's public key, while the
        // point and track calls below take it in plain text.
        String address = RSAUtils.encryptDataByPublic(GlobalApplication.getInstance(), "127.0.0.1:8650");

        // service node: the GIS server of the platform data
        GisServerInfo node = sdk.getGisServerInfo("127.0.0.1:8640", "s1", "1001", "", "1");
        assertEquals("127.0.0.1", node.getGisServerIP());
        assertEquals("8650", node.getGisServerPort());
        assertNull(XmlParse.parseGisServerXML(""));

        DefaultTileMapNameInfo names = sdk.getDefaultTileMapName(address, "s1");
        assertEquals("riverside", names.getResult());
        // An empty session gives no reply object at all.
        assertNull(sdk.getDefaultTileMapName(address, ""));

        MapInitInfo info = sdk.getTileMapInfo(address, "s1", "1", "riverside");
        // The tile URL keeps its ${z}/${x}/${y} placeholders for the tile layer to fill.
        assertEquals("http://127.0.0.1:8650/tiles/riverside/${z}/${x}/${y}.png", info.getResult().getTileInfo().getTiledServer());
        assertEquals(GisUtils.changeWGSToFlat(-0.135, 51.495).getX(), info.getResult().getInitialBounds().getXmin(), 0.01);
        assertEquals(GisUtils.changeWGSToFlat(-0.5, 51.7).getY(), info.getResult().getFullBounds().getYmax(), 0.01);
        // An unknown map name still returns a reply object, but with a null result.
        assertNull(sdk.getTileMapInfo(address, "s1", "1", "nowhere").getResult());

        // points: the extent filter, the name filter, the type filter
        String wkt = GeometryUtils.geometryToWKT(new Envelope(GisUtils.changeWGSToFlat(-0.125, 51.50).getX(),
                GisUtils.changeWGSToFlat(-0.125, 51.50).getY(), GisUtils.changeWGSToFlat(-0.12, 51.503).getX(),
                GisUtils.changeWGSToFlat(-0.12, 51.503).getY()).toPolygon());
        // The extent is a Web Mercator envelope from -0.125°, 51.50° to -0.12°, 51.503°, sent as
        // WKT. With type 10000 it must return exactly the three cameras, in this order.
        List<MGisCameraInfo> inView = GisUtils.changeInfoList(sdk.getPointListInfoSearch("127.0.0.1:8650", "s1", "10000", "", wkt, ""));
        assertEquals(ids("cam-gate", "cam-porch", "cam-yard"), ids(inView));
        // Index 1 relies on the reply order asserted just above.
        MGisCameraInfo porch = inView.get(1);
        assertEquals("Porch Camera", porch.cameraName);
        assertEquals(10000, (int) porch.cameraType);
        assertEquals(2, (int) porch.deviceType);
        assertEquals("dev-1", porch.deviceID);
        assertEquals(GisUtils.changeWGSToFlat(-0.12455, 51.50075).getX(), porch.lontitude, 1);
        assertEquals(ids("cam-porch"), ids(GisUtils.changeInfoList(sdk.getPointListInfoSearch("127.0.0.1:8650", "s1", "10000", "", wkt, "porch"))));
        // Type 6 with an empty WKT returns the vehicle, so an empty extent does not filter by
        // position here.
        assertEquals(ids("car-07"), ids(GisUtils.changeInfoList(sdk.getPointListInfoSearch("127.0.0.1:8650", "s1", "6", "", "", ""))));
        PointListInfo none = sdk.getPointListInfoSearch("127.0.0.1:8650", "s1", "10000", "", "", "zzz");
        // A name matching nothing gives a reply with an empty result list, not a null one.
        assertEquals(0, none.getResult().size());

        // a vehicle's path in a time range
        TrackParams params = new TrackParams();
        params.setAddress("127.0.0.1:8650");
        params.setSessionID("s1");
        params.setIndexCode("car-07");
        // Times are epoch milliseconds passed as strings. Two of the path's points fall in this
        // range, the first at 1700000060000.
        params.setStartTime("1700000030000");
        params.setEndTime("1700000200000");
        TrackInfo track = sdk.queryGPSHistoryPath(params);
        assertEquals(2, track.getResult().size());
        assertEquals(1700000060000L, track.getResult().get(0).getTime());
        assertEquals(GisUtils.changeWGSToFlat(-0.1320, 51.5000).getX(), track.getResult().get(0).getPoint()[0], 1);
        assertEquals(35f, track.getResult().get(0).getSpeed(), 0);
        // changeTrackInfo turns the reply into TrackPoints that carry each point's car number and
        // heading.
        List<TrackPoint> points = new HikGisControl(RuntimeEnvironment.getApplication()).changeTrackInfo(track);
        assertEquals("Van 7", points.get(1).carNumber);
        assertEquals(30f, points.get(1).direction, 0);
    }

    static List<String> ids(String... ids) {
        return java.util.Arrays.asList(ids);
    }

    static List<String> ids(List<MGisCameraInfo> list) {
        List<String> ids = new ArrayList<String>();
        for (MGisCameraInfo info : list) {
            ids.add(info.cameraID);
        }
        return ids;
    }
}
