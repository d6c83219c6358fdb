package com.teltario.cntermclient.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.cntermclient.utils.Util;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

/**
 * Used to get location
 */
public class BDLocation {
    public static final String LOG_TAG = "CNTerm.BDLocation";

    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new AsusLocationListener();
    public Context mContext;
    /**
     * "0" means nothing has been reported yet and "" means listeners were already told the area is
     * unknown. Both differ from any address built from a fix with a province, so the next such fix
     * always notifies.
     */
    public String mLastAddress = "0"; //store last address, default is "0"
    /**
     * Used only to avoid logging the same failure code on every callback. A success never resets
     * it, so a repeat of the same failure after a success is not logged again.
     */
    public int lastErrorCode = -1; //record last error code, default is -1
    public interface OnLocationChangeListener {
        public void onLocationChange(Util.GPSInfo gpsInfo);
    }
    public ArrayList<OnLocationChangeListener> listeners = new ArrayList<OnLocationChangeListener>();
    /**
     * One shared instance: every listener gets this same object, which is overwritten on each fix
     * and cleared by stopBDLocation. Copy it to keep a snapshot.
     */
    public Util.GPSInfo mGPSInfo = new Util.GPSInfo();

    public BDLocation(Context context) {
        mContext = context;
        registerBDMapLocation();
    }

    /**
     * add a listener
     * @param listener listener to add
     */
    public void addListener(OnLocationChangeListener listener) {
        // Keeps each listener registered at most once, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        Log.d(LOG_TAG, "addListener listeners size = " + listeners.size());
    }

    /**
     * remove a listener
     * @param listener listener to remove
     */
    public void removeListener(OnLocationChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }

        Log.d(LOG_TAG, "removeListener listeners size = " + listeners.size());
    }

    /**
     * start baidu map service
     */
    public void startBDLocation() {
        Log.d(LOG_TAG, "startBDLocation");
        // Does nothing after unRegisterBDMapLocation has nulled the client until
        // registerBDMapLocation runs again.
        if (null != mLocationClient) {
            mLocationClient.start();
        }
    }

    /**
     * stop baidu map service
     */
    public void stopBDLocation() {
        Log.d(LOG_TAG, "stopBDLocation");
        if (null != mLocationClient) {
            mLocationClient.stop();
            // Clearing also resets mLastAddress to "0", so the first fix after a restart notifies
            // even if the address is the same.
            clearGPSInfo();
        }
    }

    /**
     * unregist baidu map service
     */
    public void unRegisterBDMapLocation() {
        Log.d(LOG_TAG, "unRegisterBDMapLocation");
        if (null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(myListener);
            // Only detaches myListener. stopBDLocation becomes a no-op once the field is null, so
            // stop before unregistering.
            mLocationClient = null;
        }
    }

    /**
     * clear GPSInfo
     */
    public void clearGPSInfo() {
        if (mGPSInfo != null) {
            mGPSInfo.clear();
        }
        mLastAddress = "0";
    }

    public class AsusLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(com.baidu.location.BDLocation location) {
            if (null != location) {
                // On a failure code mGPSInfo is left untouched and keeps the last successful
                // values.
                int errCode = location.getLocType();
                // these location types mean locating failed
                if (errCode == 62
                        || errCode == 63
                        || errCode == 67
                        || errCode >= 162) {
                    if (errCode != lastErrorCode) {
                        Log.d(LOG_TAG, "onReceiveLocation fail , errCode = " + errCode);
                        lastErrorCode = errCode;
                    }
                } else {
                    updateAreaFromBDMap(location);
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String p0, int p1) {

        }
    }

    /**
     * register baidu map service
     */
    public void registerBDMapLocation() {
        Log.d(LOG_TAG, "registerBDMapLocation");
        mLocationClient = new LocationClient(mContext); // get a new object
        mLocationClient.registerLocationListener(myListener); // set a listener
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // set a location mode
        option.setCoorType("gcj02"); // returns a gcj02 type of coordinate
        // Asks for a fix every 2000 ms. Fixes with an unchanged address reach no listener, so
        // listeners are not called at that rate.
        option.setScanSpan(2000); // set the interval time to get location
        option.setIsNeedAddress(true); // returns city information
        option.setOpenGps(true);
        option.setLocationNotify(true); // set whether to call back if locate success
        option.setIsNeedLocationDescribe(true);
        // returns a location description, something like "locate at the school near the specified place"
        option.setIsNeedLocationPoiList(true); // set whether to return POI
                                                // associated with a specified place
        option.setIgnoreKillProcess(false); // set whether to ignore killing the location service process
        option.SetIgnoreCacheException(false); // set whether to ignore cache exceptions
        option.setEnableSimulateGps(false); // set whether to allow Analog GPS
        mLocationClient.setLocOption(option);
    }

    /**
     * deal with location result
     * @param location returned result
     */
    public void updateAreaFromBDMap(com.baidu.location.BDLocation location) {
        // Coordinates are overwritten on every successful fix, even when no listener is notified.
        // mGPSInfo can therefore hold coordinates newer than its address.
        mGPSInfo.latitude = location.getLatitude() + "";
        mGPSInfo.longitude = location.getLongitude() + "";
        mGPSInfo.altitude = location.getAltitude() + "";

        String province = location.getProvince();
        mGPSInfo.province = regularAddress(province);

        String city = location.getCity();
        mGPSInfo.city = regularAddress(city);

        // String concatenation turns a null part into the text "null". For example, district "D"
        // with a null street becomes "Dnull...", which regularAddress strips.
        String subAdd = location.getDistrict() + location.getStreet() + location.getStreetNumber();
        subAdd = regularAddress(subAdd);

        // Built from the raw province and city, so a null one adds "null" that is stripped
        // afterwards. For example, null + "C" + "S" gives "nullCS", then "CS".
        String address = province + city + subAdd;
        address = regularAddress(address);

        // Without a province, listeners are told once, with updated coordinates and the old
        // address fields. Setting mLastAddress to "" suppresses repeats until a fix with a
        // province arrives.
        if (!TextUtils.isEmpty(mGPSInfo.province)) {
            // Only an address change notifies. Movement within the same address just updates
            // coordinates silently.
            if (!mLastAddress.equals(address)) {
                int errCode = location.getLocType();
                Log.d(LOG_TAG, "onLocationChange code = " + errCode);
                switch(errCode) {
                    case 66:
                        if (!TextUtils.isEmpty(location.getAddrStr()) && location.getAddrStr().contains("null")) {
                            Log.d(LOG_TAG, "离线定位:");
                        }
                        break;
                    case 61:
                        Log.d(LOG_TAG, "GPS 定位成功:");
                        break;
                    case 161:
                        Log.d(LOG_TAG, "网络定位成功:");
                        break;
                }

                mGPSInfo.subAddress = subAdd;
                mGPSInfo.address = address;
                mLastAddress = address;
                mGPSInfo.describe = location.getLocationDescribe();

                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onLocationChange(mGPSInfo);
                }

                Log.d(LOG_TAG, "updateAreaFromBDMap: address = " + mGPSInfo.address
                        + ", describe = " + mGPSInfo.describe);
                Log.d(LOG_TAG, "updateAreaFromBDMap: latitude = " + mGPSInfo.latitude
                        + ", longitude = " + mGPSInfo.longitude + ", altitude = " + mGPSInfo.altitude
                        + ", radius = " + location.getRadius());
            }
        } else {
            if (!"".equals(mLastAddress)) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onLocationChange(mGPSInfo);
                }
                mLastAddress = "";
            }
        }
    }

    /**
     * get regular address
     * @param add original address
     * @return regular address
     */
    public String regularAddress(String add) {
        // Maps null to "" and removes every "null" substring, even one inside a real name. For
        // example, "nullA" becomes "A".
        if (add == null) {
            add = "";
        } else if (add.contains("null")) {
            add = add.replace("null", "");
        }
        return add;
    }
}
