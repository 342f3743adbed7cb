/*
 * Decodes the server frame layout (1-byte type, 1-byte status, 4-byte body length, then the body)
 * into Packet objects. Frames come either from a Netty stream through decode or from a byte array
 * through parse, and both paths share decode0.
 */
package com.prideren.shakesdk.protocol.parser;

import com.prideren.shakesdk.connection.ConnectionListener;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class Server2ClientDecoder extends AbstractDecoder {

    public Server2ClientDecoder(ConnectionListener connectionListener) {
        super(connectionListener);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        Packet packet = decode0(in);
        // Null means the buffer does not yet hold a whole frame, so nothing is emitted and the
        // bytes stay for a later call.
        if (packet == null) {
            return;
        }
        out.add(packet);
    }

    public static Packet parse(byte[] data) {
        ByteBuf buf = Unpooled.copiedBuffer(data);
        try {
            return decode0(buf);
        } finally {
            // The copied buffer is released whether decoding returns or throws.
            buf.release();
        }
    }

    public static Packet decode0(ByteBuf in) {
        if (in.readableBytes() < 6)
            return null;

        in.markReaderIndex();
        byte bType = in.readByte();
        byte bStatus = in.readByte();
        int bodyL = in.readInt();
        LogUtil.d("bodyL : " + bodyL);
        if (bodyL < 0) {
            throw new CorruptedFrameException("negative body length: " + bodyL);
        }
        // For example, a header giving length 10 with only 4 body bytes left rewinds to the mark,
        // so the 6 header bytes are read again once the rest arrives.
        if (in.readableBytes() < bodyL) {
            in.resetReaderIndex();
            return null;
        }
        byte[] data = new byte[bodyL];
        if (bodyL > 0) {
            in.readBytes(data);
        }
        return Packet.server2Client(bType, bStatus, data);
    }
}
