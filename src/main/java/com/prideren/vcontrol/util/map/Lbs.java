/*
 * Finds the device's location once and reports its province and city, or an error code, to the
 * registered listener. start() checks that fine or coarse permission is granted, picks GPS or else
 * network, and asks for updates on the main looper. The first fix stops the updates and is
 * reverse-geocoded with Geocoder on a new background thread. Every result and failure is posted
 * through mainHandler, so the listener always runs on the main thread. The listener is read when a
 * post runs, so register it before start().
 */
package com.prideren.vcontrol.util.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取系统定位的第一个位置，经 Geocoder 反查出省、市后回调
 */
public class Lbs {
    /** 没有定位权限 */
    public static final int ERROR_NO_PERMISSION = 1;
    /** 没有可用的定位方式 */
    public static final int ERROR_NO_PROVIDER = 2;
    /** 反查地址失败 */
    public static final int ERROR_GEOCODE = 3;

    /**
     * Both callbacks arrive on the main thread because every result is posted through mainHandler.
     */
    public interface LocationListener {
        void onReceiveLocation(LocationEntity entity);

        void onLocationFailed(int code);
    }

    /**
     * Built only after a successful reverse lookup; province and city come straight from the first
     * Address and may be null when the geocoder leaves those fields empty.
     */
    public static class LocationEntity {
        private final double latitude;
        private final double longitude;
        private final String province;
        private final String city;

        public LocationEntity(double latitude, double longitude, String province, String city) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
            this.city = city;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }

    /**
     * Only the application context is kept, so an Lbs built from an Activity does not hold that
     * Activity alive while a lookup thread runs.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Lbs build() {
            return new Lbs(context);
        }
    }

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationListener listener;

    /**
     * Acts on the first fix it is given and ignores provider status changes.
     */
    private final android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Updates are removed before the lookup starts, so further fixes do not each start
            // another geocoding thread.
            stop();
            geocode(location);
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

    private Lbs(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A null or unregistered listener makes every result and failure a silent no-op, because each
     * posted task checks the field only when it runs.
     */
    public void registerLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Either permission is enough; start fails only when both fine and coarse are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(ERROR_NO_PERMISSION);
            return;
        }
        // GPS is preferred, and network is used only when GPS is disabled; when both are off
        // nothing is requested.
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            fail(ERROR_NO_PROVIDER);
            return;
        }
        // A minimum time and distance of 0 accept the first fix as soon as the provider has one;
        // callbacks run on the main looper even when start() is called from another thread.
        locationManager.requestLocationUpdates(provider, 0, 0, systemListener, Looper.getMainLooper());
    }

    public void stop() {
        locationManager.removeUpdates(systemListener);
    }

    /**
     * A separate thread is used because Geocoder.getFromLocation blocks on I/O and must not run on
     * the main thread, where the fix arrives.
     */
    private void geocode(Location location) {
        new Thread(() -> {
            try {
                // Asks for at most one address, with names in the Chinese locale.
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // An empty result, for example when no geocoder backend answers, is reported as
                // ERROR_GEOCODE, the same as an IOException.
                if (addresses == null || addresses.isEmpty()) {
                    fail(ERROR_GEOCODE);
                    return;
                }
                Address address = addresses.get(0);
                LocationEntity entity = new LocationEntity(location.getLatitude(), location.getLongitude(),
                        address.getAdminArea(), address.getLocality());
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onReceiveLocation(entity);
                    }
                });
            } catch (IOException e) {
                fail(ERROR_GEOCODE);
            }
        }).start();
    }

    /**
     * Posting keeps failure callbacks on the main thread whether they come from start() or from
     * the geocoding thread.
     */
    private void fail(int code) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onLocationFailed(code);
            }
        });
    }
}
