/* Plain stand-in for UMeng's UmengMessageHandler (push service, not rebuilt here): shows nothing itself. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }
}
