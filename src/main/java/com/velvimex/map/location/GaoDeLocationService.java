/*
 * startLocationService first calls stop. It then registers one listener on the main looper for
 * each enabled provider, GPS first and then network. It posts the newest last-known fix as an
 * early result and arms a timeout. Every fix goes through report, which converts it with
 * GisUtils.changeWGSToFlat and calls locationSuccess. fail captures the callback, stops everything
 * and posts locationFail. Clearing mCallback in stop is what silences any late listener call or
 * posted report.
 */
package com.velvimex.map.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.esri.core.geometry.Point;
import com.velvimex.map.modules.GisUtils;

/**
 * The device's position from Android's LocationManager (GPS and network), reported to the callback
 * on the main thread in map coordinates (Web Mercator metres). It keeps following the position
 * until stop(); with no provider on, or no fix within FIX_TIMEOUT, it reports a failure.
 */
public class GaoDeLocationService {

    /**
     * 30 seconds, counted from the start call and cancelled by stop.
     */
    private static final long FIX_TIMEOUT = 30 * 1000;
    private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    /**
     * Runs on the main looper, so fixes, the timeout and failures all reach the callback on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private LocationCallback mCallback;
    /**
     * Set by the first report; the timeout fails only if no fix, not even a last-known one, has
     * arrived.
     */
    private boolean mHasFix;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mHasFix) {
                fail();
            }
        }
    };

    public void startLocationService(Context context, LocationCallback callback) {
        // Stopping first removes the listener and pending posts of an earlier start, so a restart
        // never leaves two sessions running.
        stop();
        mCallback = callback;
        mHasFix = false;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            fail();
            return;
        }
        Location best = null;
        boolean listening = false;
        try {
            for (String provider : PROVIDERS) {
                if (!mLocationManager.isProviderEnabled(provider)) {
                    continue;
                }
                // Asks for updates at most every 5000 ms and after 5 metres of movement; the same
                // listener serves both providers.
                mLocationManager.requestLocationUpdates(provider, 5000, 5, mListener, Looper.getMainLooper());
                listening = true;
                Location last = mLocationManager.getLastKnownLocation(provider);
                // Keeps whichever provider's cached fix has the newest timestamp; a provider with
                // no cached fix is skipped.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            // Without location permission nothing counts as listening. fail() then calls stop,
            // which also removes any updates registered before the exception.
            listening = false;
        }
        if (!listening) {
            fail();
            return;
        }
        if (best != null) {
            final Location first = best;
            // Posted rather than reported at once, so the first success arrives after
            // startLocationService has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    report(first);
                }
            });
        }
        mHandler.postDelayed(mTimeout, FIX_TIMEOUT);
    }

    /** Stops following the position; no callback comes after this. */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
        mCallback = null;
    }

    private void report(Location location) {
        LocationCallback cb = mCallback;
        if (cb == null || location == null) {
            return;
        }
        mHasFix = true;
        Point point = GisUtils.changeWGSToFlat(location.getLongitude(), location.getLatitude());
        cb.locationSuccess(point);
    }

    private void fail() {
        final LocationCallback cb = mCallback;
        // The callback is read before stop clears it. stop removes pending posts before the
        // failure is posted, so that post survives, though a later stop cancels it.
        stop();
        if (cb != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.locationFail();
                }
            });
        }
    }
}
