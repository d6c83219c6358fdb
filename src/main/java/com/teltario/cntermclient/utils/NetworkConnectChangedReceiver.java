package com.teltario.cntermclient.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the main screen whether the device is online whenever connectivity or Wi-Fi changes:
 * message 17 when connected, 18 when not.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final int MSG_NETWORK_CONN = 17;
    private static final int MSG_NETWORK_NO_CONN = 18;

    private final Handler mHandler;

    public NetworkConnectChangedReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mHandler.sendEmptyMessage(Util.isNetworkConnected(context)
                ? MSG_NETWORK_CONN : MSG_NETWORK_NO_CONN);
    }
}
