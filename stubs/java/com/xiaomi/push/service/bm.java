/* Plain stand-in for the Xiaomi push SDK's "bm" (push service, not rebuilt here). */
package com.xiaomi.push.service;

import android.content.Context;

import com.xiaomi.xmpush.thrift.af;

public class bm {
    /** Whether the request is for this app. */
    public static boolean a(Context context, af request) {
        return context.getPackageName().equals(request.f);
    }
}
