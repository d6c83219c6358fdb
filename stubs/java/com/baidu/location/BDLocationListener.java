package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface (com.baidu.location), which no
 * registry serves. LocationClient calls it on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
