package com.velvimex.map;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.velvimex.TestPlatform;
import com.velvimex.stubs.http.StandInHttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The map tests' own platform and GIS data, served by the HTTP stand-in. */
final class MapData {

    private MapData() {
    }

    /** The test's own platform and GIS data; the HTTP stand-in answers from them. */
    static void use(String platform, String gis) throws Exception {
        // Each test has an application of its own: the map's control (a process-wide single
        // instance bound to the first context) starts afresh, as in a new process.
        Field control = com.velvimex.map.control.HikGisControl.class.getDeclaredField("mGaoDeControl");
        control.setAccessible(true);
        control.set(null, null);
        TestPlatform.use(platform);
        File copy = File.createTempFile("gis", ".json");
        copy.deleteOnExit();
        try (InputStream in = MapData.class.getResourceAsStream("/platform/" + gis)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty(StandInHttpServer.GIS_DATA_PROPERTY, copy.getAbsolutePath());
        if (!StandInHttpServer.start()) {
            throw new IllegalStateException("the HTTP stand-in could not take its ports");
        }
        // GPS on, so the map screen does not open the location settings.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
