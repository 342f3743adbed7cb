/*
 * Logs through Logger; d(Object) and e(String) use the vControl tag and turn null into the text
 * null.
 */
package com.prideren.vcontrol.util.log;

import com.orhanobut.logger.Logger;

/**
 * 日志输出
 */
public class L {
    private static final String TAG = "vControl";

    public static void d(Object msg) {
        Logger.t(TAG).d(String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void e(String msg) {
        Logger.t(TAG).e(String.valueOf(msg));
    }
}
