/*
 * Receives system broadcasts and notification taps for the push client. On a connectivity change,
 * it reopens the push connection with the stored token and ids, but only when the network is up
 * and the shake client is closed. On PushManager.INTENT_ACTION, it rebuilds a PushMessage from the
 * extras that NotificationUtil put on the tap intent and hands it to the configured listener. The
 * two checks are separate ifs, so each broadcast goes through both comparisons.
 */
package com.prideren.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.prideren.android.push.listener.ISwitchListener;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.d("推送 BroadcastReceiver onReceive");
        String action = intent.getAction();
        PushManager pushManager = PushManager.getInstance();

        //网络状态变化监听
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // Both checks are needed: reopening while the client is still open, or while offline,
            // would be pointless.
            boolean shakeClosed = pushManager.getShakeClient().isClosed();
            boolean isConnected = NetworkUtils.isConnected();

            LogUtils.d("推送 BroadcastReceiver onReceive 网络有变化了 isConnected = " + isConnected + " isShakeClosed = " + shakeClosed);

            //已连接网络 && 认证服务器已断开
            if (isConnected && shakeClosed) {

                //打开认证服务器链接
                pushManager.openPush(pushManager.getAccountToken(), pushManager.getAppIdAndUserId(), new ISwitchListener() {
                    // Reconnection success is only logged; onClosed below ignores the result.
                    @Override
                    public void onOpen(boolean isopen) {
                        LogUtils.d("推送 BroadcastReceiver onReceive 网络有变化了 重连成功");
                    }

                    @Override
                    public void onClosed(boolean isClosed) {

                    }
                });
            }

        }


        if (action.equals(PushManager.INTENT_ACTION)) {

            LogUtils.d("推送 com.example.mobile.push.clickOpenActivity");
            // Each field comes from an extra set in NotificationUtil.getPendingIntent; any missing
            // extra yields null.
            PushMessage message = new PushMessage();
            message.id = intent.getStringExtra(PushManager.INTENT_NOTIFICATION_ID);
            message.title = intent.getStringExtra(PushManager.INTENT_NOTIFICATION_TITLE);
            message.text = intent.getStringExtra(PushManager.INTENT_NOTIFICATION_CONTENT);
            // The listener is called on every tap, so PushConfig must have one set before
            // notifications are shown.
            message.biz = intent.getStringExtra(PushManager.INTENT_NOTIFICATION_BIZ);

            //通知回调
            pushManager.getPushConfig().getPushListener().onShakeMessageClick(message);

        }


    }
}
