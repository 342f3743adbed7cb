/*
 * Writes a Packet as a 6-byte header (type, status, big-endian body length) followed by the body,
 * which is the layout Server2ClientDecoder reads. encode serves the Netty pipeline, and
 * encodeByte(Packet) returns a standalone byte array.
 */
package com.prideren.shakesdk.protocol.parser;

import com.prideren.shakesdk.protocol.Packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class Server2ClientEncoder extends MessageToByteEncoder<Packet> {

    @Override
    protected void encode(ChannelHandlerContext ctx, Packet msg, ByteBuf out) throws Exception {
        encodeByte(msg, out);
    }

    public static byte[] encodeByte(Packet packet) {
        ByteBuf buf = Unpooled.buffer();
        try {
            encodeByte(packet, buf);
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            return bytes;
        } finally {
            buf.release();
        }
    }

    /**
     * 帧格式：1字节类型 + 1字节状态 + 4字节包体长度 + 包体
     * @param packet
     * @param out
     */
    private static void encodeByte(Packet packet, ByteBuf out) {
        out.writeByte(packet.getType()).writeByte(packet.getStatus());
        // A null body and an empty body both encode as length 0, so decoding either one yields an
        // empty array; a 3-byte body gives a 9-byte frame.
        if (packet.getBody() == null || packet.getBody().length == 0) {
            out.writeInt(0);
        } else {
            out.writeInt(packet.getBody().length).writeBytes(packet.getBody());
        }
    }
}
