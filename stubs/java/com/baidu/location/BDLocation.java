package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry
 * serves: one location result as LocationClient reports it. The location types are the SDK's:
 * 61 GPS fix, 161 network fix, 62 no location to be had, 167 location permission refused.
 */
public class BDLocation {
    static final int TYPE_GPS = 61;
    static final int TYPE_NO_LOCATION = 62;
    static final int TYPE_NETWORK = 161;
    static final int TYPE_NO_PERMISSION = 167;

    int locType;
    double latitude;
    double longitude;
    double altitude;
    float radius;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String addrStr;
    String locationDescribe;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
