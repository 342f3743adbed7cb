/*
 * Netty inbound handler that receives decoded Packet objects, logs them and passes each one to the
 * ProcessorManager singleton. Both channel shutdown and caught exceptions are reported to the
 * injected ConnectionListener as CLOSE, so the listener hears of a disconnection from either path.
 */
package com.prideren.shakesdk.protocol.parser;

import com.prideren.shakesdk.connection.ConnectionListener;
import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.processor.ProcessorManager;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class PushClientHandler extends SimpleChannelInboundHandler<Packet> {

    /**
     * Must be non-null, since both close paths call it without a check.
     */
    private ConnectionListener connectionListener;

    public PushClientHandler(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        LogUtil.d("channel active");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        connectionListener.onConnectionStatusChanged(ConnectionEnum.CLOSE);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
        LogUtil.e("Unexpected exception from downstream : " + e);
        e.printStackTrace();
        // The exception is not passed further along the pipeline and the channel is not closed
        // here; only the listener is told.
        connectionListener.onConnectionStatusChanged(ConnectionEnum.CLOSE);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        // Forwards the event so that any later handlers still see the end of each read batch.
        ctx.fireChannelReadComplete();
        LogUtil.d("channelReadComplete");
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Packet packet) throws Exception {
        LogUtil.d("PushClientHandler channelRead0");
        LogUtil.d("收到服务器发过来的消息，需要处理packet");
        LogUtil.d(packet.toString());
        // Hands the packet to the manager rather than handling it in this callback.
        ProcessorManager.getInstance().addPacketJob(packet);
    }
}
