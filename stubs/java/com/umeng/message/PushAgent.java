/*
 * Plain stand-in for UMeng's PushAgent (push service, not rebuilt here). Registration gives a
 * device token made once for this install and kept in its preferences; no message arrives unless
 * a caller hands one to the handlers.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final SharedPreferences preferences;
    private boolean notificationOnForeground;
    private int displayNotificationNumber;
    private boolean pushCheck;
    private boolean enabled;
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * These settings are only stored, and nothing in this stub reads them. In the UMeng SDK they
     * shape the notifications it shows.
     */
    public void setNotificaitonOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setPushCheck(boolean check) {
        pushCheck = check;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = preferences.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).apply();
        }
        String registered = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(registered));
    }

    public String getRegistrationId() {
        return preferences.getString("device_token", "");
    }

    /**
     * Does nothing here. In the UMeng SDK this call reports the app's start to the push service.
     */
    public void onAppStart() {
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
