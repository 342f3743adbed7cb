/* Plain stand-in for the Xiaomi push SDK's "g" (push service, not rebuilt here): network state. */
package com.xiaomi.channel.commonutils.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class g {
    /** Whether the active network is Wi-Fi. */
    public static boolean a(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether a network is connected. */
    public static boolean b(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo active(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
