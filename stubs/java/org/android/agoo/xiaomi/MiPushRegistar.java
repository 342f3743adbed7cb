/* Plain stand-in for UMeng's Xiaomi channel registrar (push service, not rebuilt here). */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    /**
     * Empty body that ignores appId and appKey; the UMeng library's register sets up Xiaomi push
     * with them.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
