/*
 * Answers whether the device has a connected network, either any network or one of the mobile or
 * Wi-Fi type, by asking the ConnectivityManager fetched once in the constructor.
 */
package com.miravan.smartpen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    private Context mContext;
    private ConnectivityManager connMgr;

    public NetworkHelper(Context c) {
        mContext = c;
        connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // Check if there is any connectivity
    public boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline.
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }
    // Check if there is any connectivity to a Mobile network
    public boolean isMobileConnected() {
        NetworkInfo info = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without this network type yields null, which counts as not connected.
        return (info != null && info.isConnected());
    }

    public boolean isWifiConnected() {
        NetworkInfo info = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (info != null && info.isConnected());
    }
}
