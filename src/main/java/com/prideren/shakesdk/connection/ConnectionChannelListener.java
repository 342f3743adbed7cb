/*
 * Turns the result of a Netty connect or close future into a status for a ConnectionListener: a
 * failed future reports CLOSE, and a successful one reports CONNECTED.
 */
package com.prideren.shakesdk.connection;

import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.util.LogUtil;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public class ConnectionChannelListener implements ChannelFutureListener {

    private ConnectionListener connectionListener;

    public ConnectionChannelListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        // A cancelled future also counts as not successful, so it is reported as CLOSE too; the
        // listener gets no cause for the failure.
        if (!future.isSuccess()) {
            LogUtil.d("ConnectionEnum.CLOSE !!!");
            connectionListener.onConnectionStatusChanged(ConnectionEnum.CLOSE);
            return;
        }
        LogUtil.d("Connect to server successfully !");
        connectionListener.onConnectionStatusChanged(ConnectionEnum.CONNECTED);
    }
}
