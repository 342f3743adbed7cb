/*
 * Takes one position from the system location service, reverse-geocodes it with Geocoder, and
 * delivers coordinates and address parts to a callback on the main thread. locationOnce registers
 * a listener for continuous updates and starts a lookup thread per fix. It reports the first fix
 * that yields an address, or the times-th fix if none has, and an AtomicBoolean lets only one
 * thread report. The static helpers getProvider, reverseGeocode and toResult are shared with
 * ContinuityMapBean.
 */
package com.prideren.jsbridge.location;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单次定位：取系统定位，经 Geocoder 反查地址后回调；最多取 times 个位置，取到地址为止
 */
public class MapBean {

    /**
     * Longitude comes before latitude here, unlike reverseGeocode and toResult.
     */
    public interface LocationOnceCallBack {
        void onResult(double longitude, double latitude, String address, String province, String city,
                      String district, String street, String streetNumber);
    }

    private static MapBean instance;
    private final Application application;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MapBean(Application application) {
        this.application = application;
        this.locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only the first Application passed in is kept.
     */
    public static synchronized MapBean getInstance(Application application) {
        if (instance == null) {
            instance = new MapBean(application);
        }
        return instance;
    }

    /**
     * 系统定位（GPS 或网络）是否打开
     */
    public static boolean isGpsOpened(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True exactly when getProvider would return a provider.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    static String getProvider(LocationManager manager) {
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    /**
     * 反查地址，失败时返回 null；会阻塞，不要在主线程调用
     */
    static Address reverseGeocode(Context context, double latitude, double longitude) {
        try {
            // Locale.CHINA sets the language of the returned address text. At most one result is
            // asked for. Exceptions, such as an IOException when the service cannot be reached,
            // end in null.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    static LocationResult toResult(double latitude, double longitude, Address address) {
        LocationResult result = new LocationResult();
        result.latitude = latitude;
        result.longitude = longitude;
        // With a null address only the coordinates are set and the text fields stay null. The
        // callback then gets nulls, not the "" used when there is no provider.
        if (address != null) {
            result.address = address.getAddressLine(0);
            result.province = address.getAdminArea();
            result.city = address.getLocality();
            result.district = address.getSubLocality();
            result.streetName = address.getThoroughfare();
            result.streetNumber = address.getSubThoroughfare();
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public void locationOnce(LocationOnceCallBack callBack, int times) {
        String provider = getProvider(locationManager);
        if (provider == null) {
            // Answered synchronously on the caller's thread with zeros and empty strings;
            // LocalActivity treats (0, 0) as no fix.
            callBack.onResult(0, 0, "", "", "", "", "", "");
            return;
        }
        // Zero minimum time and distance, so every fix the provider produces is delivered.
        locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
            private final AtomicBoolean done = new AtomicBoolean();
            // Only touched on the main looper, so it needs no synchronization.
            private int count;

            @Override
            public void onLocationChanged(Location location) {
                // Example with times 3: fixes 1 and 2 report only if their lookup finds an
                // address, and fix 3 reports even with a null address unless an earlier thread
                // already did. With times 0 or less, the first fix is the last.
                boolean last = ++count >= times;
                if (last) {
                    // Stops further updates once the limit is reached, before the lookup for this
                    // fix has finished.
                    locationManager.removeUpdates(this);
                }
                new Thread(() -> {
                    Address address = reverseGeocode(application, location.getLatitude(), location.getLongitude());
                    // Threads can finish out of order, so a later fix whose lookup is faster can
                    // win. compareAndSet lets the first qualifying thread report and the rest
                    // return silently.
                    if ((address != null || last) && done.compareAndSet(false, true)) {
                        // Stops updates when an address is found before the limit is reached.
                        locationManager.removeUpdates(this);
                        LocationResult r = toResult(location.getLatitude(), location.getLongitude(), address);
                        // Posted so the callback runs on the main thread, where LocalActivity
                        // updates its views.
                        mainHandler.post(() -> callBack.onResult(r.longitude, r.latitude, r.address, r.province,
                                r.city, r.district, r.streetName, r.streetNumber));
                    }
                }).start();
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
        }, Looper.getMainLooper());
    }
}
