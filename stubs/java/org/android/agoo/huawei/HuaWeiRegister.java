/* Plain stand-in for UMeng's Huawei channel registrar (push service, not rebuilt here). */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    /**
     * Empty body; the UMeng library's register sets up the Huawei push channel, so here nothing is
     * registered.
     */
    public static void register(Application application) {
    }
}
