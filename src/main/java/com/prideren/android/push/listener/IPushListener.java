/*
 * Callbacks for push events: online messages received or clicked, offline notification clicks,
 * shake messages received or clicked, and delivery of the device token string.
 */
package com.prideren.android.push.listener;

import com.prideren.android.push.PushMessage;

public interface IPushListener {

    /**
     * 收到在线推送
     */
    void onUMengOnlineMessageReceived(PushMessage message);

    /**
     * 点击在线推送
     */
    void onUMengOnlineMessageClick(PushMessage message);

    /**
     * 点击离线推送
     */
    void onUMengOfflineMessageClick();

    /**
     * 收到摇一摇推送
     */
    void onShakeMessageReceived(PushMessage message);

    /**
     * 点击摇一摇推送
     */
    void onShakeMessageClick(PushMessage message);

    void onGetUMengDeviceToken(String deviceToken);
}
