/*
 * Background service started by openPush and stopped by closePush; while it runs, it keeps one
 * PushBroadcastReceiver registered for connectivity changes and for PushManager's click action.
 * The receiver is registered in onCreate and unregistered in onDestroy, so its registration lasts
 * exactly as long as the service.
 */
package com.prideren.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;

public class PushService extends Service {
    /**
     * Created on the first registration and kept, so onDestroy unregisters the same object that
     * was registered.
     */
    private PushBroadcastReceiver netWorkStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        registerPushReceiver();
        LogUtils.d("onCreate registerPushReceiver");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        LogUtils.d("onDestroy unRegisterPushReceiver");
        unRegisterReceiver();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service cannot be bound; it runs only through startService.
        return null;
    }

    //注册广播
    private void registerPushReceiver() {

        if (null == netWorkStateReceiver) {
            netWorkStateReceiver = new PushBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // 监听网络变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 监听通知栏点击事件
        filter.addAction(PushManager.INTENT_ACTION);
        // One receiver handles both connectivity changes and the click action defined in
        // PushManager.
        // Not exported, so only the system and this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(netWorkStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(netWorkStateReceiver, filter);
        }
    }

    //解除广播
    private void unRegisterReceiver() {
        unregisterReceiver(netWorkStateReceiver);
    }
}
