/*
 * Contract for a connection client that is initialised with a context and session details and
 * sends Packet objects through a send queue. It can be released and reports ConnectionEnum status
 * changes to a listener.
 */
package com.prideren.shakesdk;

import android.content.Context;

import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.protocol.Packet;

public interface IShake {

    void init(Context context, String userAgent, String userId, String sessionId, String packageName, String deviceId);

    void init(Context context, String userAgent, String deviceId, String sessionId, String packageName, String terminal,String userId);

    void sendMsg(Packet iq);

    boolean isClosed();

    void clearSendQueue();

    void release();

    void setSessionKey(String sessionId);

    interface OnStatusChangeListener {
        void onStatusChanged(ConnectionEnum mode);
    }
}
