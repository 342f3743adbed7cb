/*
 * Value object for one long-connection packet with a type, a status byte and an optional body.
 * Equality compares bodies by content. toString prints only the body length, so the body bytes
 * themselves never appear in logs.
 */
package com.prideren.shakesdk.protocol;

import java.util.Arrays;

/**
 * 长连接报文：1 字节类型、1 字节状态（0 为成功）和包体
 */
public class Packet {
    private byte type;
    private byte status;
    private byte[] body;

    /**
     * Builds a packet in one call. The body array is stored by reference, so later changes to that
     * array show in the packet.
     */
    public static Packet server2Client(byte type, byte status, byte[] body) {
        Packet packet = new Packet();
        packet.type = type;
        packet.status = status;
        packet.body = body;
        return packet;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Packet)) {
            return false;
        }
        Packet packet = (Packet) o;
        // Arrays.equals treats two null bodies as equal, and a null body as different from an
        // empty one.
        return type == packet.type && status == packet.status && Arrays.equals(body, packet.body);
    }

    @Override
    public int hashCode() {
        // Combines type, status and body the same way equals compares them, so equal packets hash
        // alike. For example, type 2, status 0 and a null body give 31*62+0 = 1922.
        return 31 * (31 * type + status) + Arrays.hashCode(body);
    }

    @Override
    public String toString() {
        // A null body is shown as length 0.
        return "Packet{type=" + type + ", status=" + status + ", bodyLength=" + (body == null ? 0 : body.length) + "}";
    }
}
