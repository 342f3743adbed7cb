/*
 * Shows a short toast through the application context rather than the caller's Activity.
 */
package com.prideren.vcontrol.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
