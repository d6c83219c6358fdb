/*
 * Stands in for the phone's geocoding service: Android's Geocoder answers a position with the
 * address of the nearest place in stubs/device/places.txt. The device start and the tests install
 * it with @Config(shadows = PlaceGeocoder.class).
 */
package stub.device;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Gives at most one address: the listed place nearest by squared degree distance. Unlike Android's
 * Geocoder, it does not reject a latitude outside ±90 or a longitude outside ±180.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        // Always true here, whereas Android gives true only when a geocoding backend exists.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
            throws IOException {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String line : Files.readAllLines(Paths.get("stubs/device/places.txt"))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] place = line.split(" ");
            double dLat = Double.parseDouble(place[0]) - latitude;
            double dLng = Double.parseDouble(place[1]) - longitude;
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        List<Address> found = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.SIMPLIFIED_CHINESE);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setCountryName("中国");
            address.setAdminArea(nearest[2]);
            address.setLocality(nearest[3]);
            address.setSubLocality(nearest[4]);
            address.setThoroughfare(nearest[5]);
            address.setFeatureName(nearest[6]);
            address.setAddressLine(0, "中国" + nearest[2] + nearest[3] + nearest[4] + nearest[5]);
            found.add(address);
        }
        return found;
    }
}
