/*
 * Keeps the newest fix from updates and last-known locations, ranked by fix time, from start()
 * until stop(), which drops it. Reports go out through a Runnable posted to the main looper, so
 * none arrive until that looper runs.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
 * serves. It reports the device's own location: between start() and stop() it follows Android's
 * LocationManager (network provider, and the GPS provider when the option opens GPS), and every
 * scan span, the first one scan span after start() (at once for a span below 1000 ms), it hands
 * the newest fix to the registered listeners on the main thread, with the address from Android's
 * Geocoder when the option asks for it. Without any fix it reports type 62, without the location
 * permission type 167.
 */
public class LocationClient {
    private static final String LOG_TAG = "CNTerm.LocationClient";

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private Location mNewest;
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mNewest = newer(mNewest, location);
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

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            BDLocation result = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(result);
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        for (String provider : providers()) {
            try {
                mLocationManager.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 0), 0,
                        mUpdates, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.d(LOG_TAG, "no permission for " + provider);
            }
        }
        mHandler.postDelayed(mReport, mOption.scanSpan >= 1000 ? mOption.scanSpan : 0);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
        mLocationManager.removeUpdates(mUpdates);
        mNewest = null;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        List<String> all = mLocationManager.getAllProviders();
        if (mOption.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private BDLocation locate() {
        Location fix = mNewest;
        try {
            for (String provider : providers()) {
                fix = newer(fix, mLocationManager.getLastKnownLocation(provider));
            }
        } catch (SecurityException e) {
            return new BDLocation(BDLocation.TYPE_NO_PERMISSION);
        }
        if (fix == null) {
            return new BDLocation(BDLocation.TYPE_NO_LOCATION);
        }
        BDLocation result = new BDLocation(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TYPE_GPS : BDLocation.TYPE_NETWORK);
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.altitude = fix.getAltitude();
        result.radius = fix.getAccuracy();
        if ((mOption.isNeedAddress || mOption.isNeedLocationDescribe) && Geocoder.isPresent()) {
            Address address = geocode(fix);
            if (address != null && mOption.isNeedAddress) {
                result.province = address.getAdminArea();
                result.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                result.district = address.getSubLocality();
                result.street = address.getThoroughfare();
                result.streetNumber = address.getSubThoroughfare();
                result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            }
            if (address != null && mOption.isNeedLocationDescribe) {
                result.locationDescribe = address.getFeatureName();
            }
        }
        return result;
    }

    private Address geocode(Location fix) {
        try {
            // Addresses come from whatever Geocoder the device has, here asked in simplified
            // Chinese, rather than from Baidu's own reverse geocoding.
            List<Address> found = new Geocoder(mContext, Locale.SIMPLIFIED_CHINESE)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            Log.d(LOG_TAG, "no address: " + e);
            return null;
        }
    }

    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        return b != null && b.getTime() > a.getTime() ? b : a;
    }
}
