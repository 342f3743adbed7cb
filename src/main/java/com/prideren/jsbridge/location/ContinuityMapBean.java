/*
 * Keeps one process-wide tracker that, once started, stores the newest fix from the system
 * location service. On request it reverse-geocodes that fix and answers a page handler with a
 * CallBackResult serialized by Gson. Starting and stopping only switch updates on and off.
 * getLocationInfo reads whatever fix the listener last wrote, so it reports code 1 until the first
 * update arrives, or after a stop with clear. Each address lookup runs on its own new thread.
 */
package com.prideren.jsbridge.location;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import android.location.Address;
import com.prideren.jsbridge.CallBackResult;
import com.prideren.jsbridge.bridge.CompletionHandler;

/**
 * 连续定位：开始后一直记录最新位置，按需反查地址返回给页面
 */
public class ContinuityMapBean {
    /**
     * Minimum time between updates, in milliseconds. The minimum distance is 0, so a fix can
     * arrive every 2 s even without movement.
     */
    private static final long INTERVAL = 2000;

    private static ContinuityMapBean instance;
    private final Application application;
    private final LocationManager locationManager;
    /**
     * The listener writes this on the main looper, while getLocationInfo may read it from another
     * thread, such as the bridge thread.
     */
    private volatile Location lastLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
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

    private ContinuityMapBean(Application application) {
        this.application = application;
        this.locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only the Application from the first call is kept; later arguments are ignored.
     */
    public static synchronized ContinuityMapBean getInstance(Application application) {
        if (instance == null) {
            instance = new ContinuityMapBean(application);
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void startContinuityLocation() {
        // GPS is preferred over network. With both off, nothing is requested and the caller is not
        // told.
        String provider = MapBean.getProvider(locationManager);
        if (provider != null) {
            locationManager.requestLocationUpdates(provider, INTERVAL, 0, listener, Looper.getMainLooper());
        }
    }

    /**
     * @param clear 为 true 时同时丢弃已记录的位置
     */
    public void stopLocation(boolean clear) {
        locationManager.removeUpdates(listener);
        if (clear) {
            lastLocation = null;
        }
    }

    /**
     * 返回最新位置及其地址，还没有位置时 code 为 1
     */
    public void getLocationInfo(CompletionHandler handler) {
        // Read once into a local, so a concurrent stopLocation(true) cannot clear it between the
        // check and its use.
        Location location = lastLocation;
        if (location == null) {
            CallBackResult<LocationResult> result = new CallBackResult<>();
            result.code = 1;
            handler.complete(new Gson().toJson(result));
            return;
        }
        getLocationAddress(location.getLatitude(), location.getLongitude(), handler);
    }

    /**
     * 反查坐标的地址，查不到时 code 为 1
     */
    public void getLocationAddress(double lat, double lng, CompletionHandler handler) {
        // The Geocoder lookup blocks, so it runs on a new thread. The handler is therefore
        // completed off the main thread.
        new Thread(() -> {
            CallBackResult<LocationResult> result = new CallBackResult<>();
            Address address = MapBean.reverseGeocode(application, lat, lng);
            if (address == null) {
                result.code = 1;
            } else {
                result.code = 0;
                // toResult takes latitude first, the same order as this method's parameters.
                result.data = MapBean.toResult(lat, lng, address);
            }
            handler.complete(new Gson().toJson(result));
        }).start();
    }
}
