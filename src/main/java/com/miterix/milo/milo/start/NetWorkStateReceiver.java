/*
 * Handles connectivity broadcasts by checking the networks the system knows about. When one is
 * connected, it asks the shared ConnectionManager to connect its socket, but only if the manager
 * does not report a live connection.
 */
package com.miterix.milo.milo.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] allNetworks = systemService.getAllNetworks();
        StringBuilder stringBuilder = new StringBuilder();
        boolean connected = false;
        // The loop stops at the first connected network, so connected ends true exactly when some
        // network is connected; [Wi-Fi down, mobile up] gives true, and networks with no info are
        // skipped.
        for (Network network : allNetworks) {
            NetworkInfo networkInfo = systemService.getNetworkInfo(network);
            if (networkInfo != null) {
                stringBuilder.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                connected = networkInfo.isConnected();
                if (networkInfo.isConnected()) {
                    break;
                }
            }
        }
        if (connected) {
            ConnectionManager connectionManager = ConnectionManager.getInstance();
            if (!connectionManager.isConnected()) {
                connectionManager.connect();
            }
        }
    }
}
