package stub;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stub.backend.StubBackend;

/**
 * Stand-in for the platform's geocoding service, a server that can't be had here (registered for
 * every run in robolectric.properties): a position is answered with the address of the nearest
 * place in stubs/data/seed.json within 5 km, and with no address farther away.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {

    /**
     * Fixed true in this stub; the platform's isPresent reports whether a geocoder implementation
     * exists on the device.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * At most one address is returned whatever maxResults is, unlike the platform, which may
     * return up to maxResults.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        JsonObject nearest = null;
        double best = 5.0;
        for (JsonElement e : StubBackend.get().places()) {
            JsonObject p = e.getAsJsonObject();
            double km = distanceKm(latitude, longitude, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (km < best) {
                best = km;
                nearest = p;
            }
        }
        if (nearest != null && maxResults > 0) {
            Address a = new Address(Locale.CHINA);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            a.setAdminArea(nearest.get("province").getAsString());
            a.setLocality(nearest.get("city").getAsString());
            a.setSubLocality(nearest.get("district").getAsString());
            a.setThoroughfare(nearest.get("street").getAsString());
            a.setSubThoroughfare(nearest.get("number").getAsString());
            a.setAddressLine(0, a.getAdminArea() + a.getLocality() + a.getSubLocality() + a.getThoroughfare() + a.getSubThoroughfare());
            found.add(a);
        }
        return found;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
