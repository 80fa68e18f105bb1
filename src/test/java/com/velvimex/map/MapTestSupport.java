package com.velvimex.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Point;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.map.layers.PointOverlay;
import com.velvimex.map.modules.GisUtils;
import com.velvimex.tab.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Logging in with the map tests' platform and GIS data, opening the map tab and using the map. */
final class MapTestSupport {

    static TabHostActivity host;
    static ActivityController<Activity> controller;

    private MapTestSupport() {
    }

    /** The test's own platform and GIS data; the HTTP stand-in answers from them. */
    static void useData(String platform, String gis) throws Exception {
        MapData.use(platform, gis);
    }

    static LocationManager locationManager() {
        return MapData.locationManager();
    }

    /** Logs in through the login screen, as a new user does. */
    static void logIn(String name, String password) throws Exception {
        GlobalApplication.getInstance().getUserInformation().setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = TestPlatform.next(loading, LoginActivity.class);
        GlobalApplication.getInstance().getUserInformation().setServerAddress("127.0.0.1:8640");
        ((EditText) login.findViewById(R.id.userNameEdt)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        host = TestPlatform.next(login, TabHostActivity.class);
    }

    /** Opens the map tab (as the tab screen's child) and lays it out on a phone-sized screen. */
    @SuppressWarnings("unchecked")
    static HikGisActivity openMap() throws Exception {
        TabHost.TabSpec spec = Shadows.shadowOf(host.getTabHost()).getSpecByTag("gis");
        if (spec != null) {
            controller = TestPlatform.openTab(host, "gis");
        } else {
            // Until the tab screen has a "gis" tab: started the way openTab starts a tab.
            Intent intent = new Intent(host, HikGisActivity.class);
            controller = (ActivityController<Activity>) (ActivityController<?>) Robolectric.buildActivity(HikGisActivity.class, intent);
            Shadows.shadowOf(controller.get()).setParent(host);
            controller.setup();
            ((ShadowActivityGroup) Shadow.extract(host)).setCurrentActivity(controller.get());
        }
        HikGisActivity map = (HikGisActivity) controller.get();
        layOut(map);
        return map;
    }

    /** Measures and lays out the screen at 720 x 1280 pixels. */
    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    static MapView mapView(Activity map) {
        return (MapView) map.findViewById(R.id.hik_mapview);
    }

    /** The map's point layer (null before the map has loaded). */
    static PointOverlay points(HikGisActivity map) throws Exception {
        Field f = HikGisActivity.class.getDeclaredField("mPointOverlay");
        f.setAccessible(true);
        return (PointOverlay) f.get(map);
    }

    static TiledServiceLayer tiles(Activity map) {
        for (Layer layer : mapView(map).getLayers()) {
            if (layer instanceof TiledServiceLayer) {
                return (TiledServiceLayer) layer;
            }
        }
        return null;
    }

    /** Waits until the map has its tiles' layer and the points of its first view. */
    static void waitForPoints(final HikGisActivity map) throws Exception {
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return points(map) != null && points(map).getNumberOfGraphics() > 0;
            }
        });
    }

    /** Draws the map as the screen would (the map asks for its tiles while drawing). */
    static void draw(Activity map) {
        MapView view = mapView(map);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    /** The flat (Web Mercator) point of a position in degrees. */
    static Point flat(double lon, double lat) {
        return GisUtils.changeWGSToFlat(lon, lat);
    }

    /** Taps the map where the point is shown. */
    static void tapAt(Activity map, Point mapPoint) {
        MapView view = mapView(map);
        Point screen = view.toScreenPoint(mapPoint);
        long t = SystemClock.uptimeMillis();
        float x = (float) screen.getX();
        float y = (float) screen.getY();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A position reported by the device's GPS. */
    static void locateAt(double lon, double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locationManager()).simulateLocation(location);
    }

    /** How many requests for paths holding the text the HTTP stand-in logged. */
    static int asked(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandInHttpServer")) {
            if (item.msg.startsWith("request ") && item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Hands a child screen's result to the tab screen, which passes it to the map. */
    static void result(Intent requested, int resultCode, Intent data) {
        Shadows.shadowOf(host).receiveResult(requested, resultCode, data);
    }

    static void assertNear(Point expected, Point actual, double metres) {
        if (actual == null || Math.abs(expected.getX() - actual.getX()) > metres
                || Math.abs(expected.getY() - actual.getY()) > metres) {
            throw new AssertionError("expected near " + expected + " but was " + actual);
        }
    }
}
