/*
 * Reports whether an active network is connected, asking the ConnectivityManager again on every
 * call.
 */
package com.norbefen.papahoy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionState {

    Context mContext;

    public ConnectionState(Context _context) {
        mContext = _context;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline. A network that exists but is not
        // yet connected also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
