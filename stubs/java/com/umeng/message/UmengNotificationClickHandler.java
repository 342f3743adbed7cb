/* Plain stand-in for UMeng's UmengNotificationClickHandler (push service, not rebuilt here). */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /**
     * Empty, unlike UMeng.
     */
    public void handleMessage(Context context, UMessage message) {
    }
}
