/*
 * Reads the connected Wi-Fi name with quotes removed. On every API level except 27 it reads the
 * name from WifiManager; on 27 it reads the active network's extra info.
 */
package com.tutk.kalay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

/**
 * Name of the connected Wi-Fi, without the quotes getSSID() puts around it.
 */
public class WifiUtils {
    private static final String TAG = "WifiUtils";

    // 获取当前连接的 Wi-Fi 名称，Android 8.1 上返回 "unknown id"
    public static String getConnectWifiSsid(Context context) {
        // Returned as it is whenever the API 27 path finds nothing to read.
        String ssid = "unknown id";
        // Only API 27 fails this test: levels up to 26, and 28 or above, both take the WifiManager
        // branch.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ssid = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
            // Quoted names lose their quotes, so "Home" comes back as Home.
            ssid = ssid.replace("\"", "");
        } else {
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // When there is no active network, it is not connected, or it has no extra info, the
            // default stays.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                Log.i(TAG, "getConnectWifiSsid-----networkInfo.getExtraInfo():" + networkInfo.getExtraInfo());
                ssid = networkInfo.getExtraInfo().replace("\"", "");
            }
        }
        return ssid;
    }
}
