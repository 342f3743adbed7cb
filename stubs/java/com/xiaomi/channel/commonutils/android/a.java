/* Plain stand-in for the Xiaomi push SDK's "a" (push service, not rebuilt here): an app's install state. */
package com.xiaomi.channel.commonutils.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class a {
    private final int state;

    private a(int state) {
        this.state = state;
    }

    /** 0 when the package is not installed, 1 when it is enabled, 2 when it is disabled. */
    public static a c(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return new a(info.enabled ? 1 : 2);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return new a(0);
        }
    }

    public int a() {
        return state;
    }
}
