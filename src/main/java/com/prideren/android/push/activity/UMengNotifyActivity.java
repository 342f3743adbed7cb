/*
 * Handles a tap on an offline push notification: after the parent class handles the intent, it
 * tells the configured push listener and closes itself.
 */
package com.prideren.android.push.activity;

import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.umeng.message.UmengNotifyClickActivity;
import com.prideren.android.push.PushManager;

public class UMengNotifyActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        LogUtils.d("推送 UMengNotifyActivity 收到离线推送");
        PushManager.getInstance().getPushConfig().getPushListener().onUMengOfflineMessageClick();
        // Closes straight away, since the activity only relays the click to the listener.
        finish();
    }
}
