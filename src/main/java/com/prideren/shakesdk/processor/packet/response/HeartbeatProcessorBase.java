/*
 * Sends a heartbeat packet whenever an idle-state event reports the connection idle in both
 * directions. A failed write is treated as a dead connection: the channel is closed and CLOSE is
 * reported. Every other user event is passed on unchanged, so an idle-state handler must come
 * earlier in the pipeline for this handler to receive idle events.
 */
package com.prideren.shakesdk.processor.packet.response;

import com.prideren.shakesdk.ShakeContext;
import com.prideren.shakesdk.connection.ConnectionListener;
import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.util.LogUtil;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 心跳：连接空闲达到心跳间隔时发送类型 2 的心跳报文，发送失败则关闭连接并通知 CLOSE
 */
public class HeartbeatProcessorBase extends ChannelDuplexHandler {
    public static final byte TYPE_HEARTBEAT = 2;

    private final ConnectionListener connectionListener;

    /**
     * shakeContext 在第一次连接时为 null，这里不使用它
     */
    public HeartbeatProcessorBase(ConnectionListener connectionListener, ShakeContext shakeContext) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only ALL_IDLE triggers a heartbeat; reader-only and writer-only idle events are
        // forwarded like any other event.
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.ALL_IDLE) {
            Packet heartbeat = new Packet();
            // The heartbeat carries only its type; status stays 0 and the body stays null.
            heartbeat.setType(TYPE_HEARTBEAT);
            LogUtil.d("send heartbeat");
            ctx.channel().writeAndFlush(heartbeat).addListener((ChannelFutureListener) future -> {
                // The write result is checked asynchronously once the write completes, so the
                // CLOSE notification arrives after this method has returned.
                if (!future.isSuccess()) {
                    LogUtil.e("heartbeat failed", future.cause());
                    future.channel().close();
                    connectionListener.onConnectionStatusChanged(ConnectionEnum.CLOSE);
                }
            });
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}
