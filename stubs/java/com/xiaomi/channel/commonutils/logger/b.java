/* Plain stand-in for the Xiaomi push SDK's logger "b" (push service, not rebuilt here). */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public class b {
    public static void a(String message, Throwable throwable) {
        Log.e("MiPush", message, throwable);
    }
}
