/*
 * Base class for the packet decoders. It holds the connection listener for subclasses and turns
 * any exception reaching this handler into a closed connection plus a CLOSE notification.
 */
package com.prideren.shakesdk.protocol.parser;

import com.prideren.shakesdk.connection.ConnectionListener;
import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

/**
 * 报文解码基类：解码出错时关闭连接并通知 CLOSE
 */
public abstract class AbstractDecoder extends ByteToMessageDecoder {
    protected final ConnectionListener connectionListener;

    public AbstractDecoder(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtil.e("decode error", cause);
        // The channel is closed before the listener hears CLOSE.
        ctx.close();
        connectionListener.onConnectionStatusChanged(ConnectionEnum.CLOSE);
    }
}
