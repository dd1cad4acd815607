/*
 * Answers whether the device currently has a connected network.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class EUGeneralClass
{
    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context)
    {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // below turns that case into false.
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        return network_info != null && network_info.isConnected();
    }
}
