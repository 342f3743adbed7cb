/*
 * Handles the login exchange on the long connection. login serializes the context's identity
 * fields to JSON and writes them as a login-type packet. processResponse reports LOGIN to the
 * listener when the server answers with status 0; a non-zero status produces no callback at all. A
 * login request arriving from the server is only logged.
 */
package com.prideren.shakesdk.processor.packet.response;

import com.prideren.basehttp.callback.Convert;
import com.prideren.shakesdk.ShakeContext;
import com.prideren.shakesdk.connection.ConnectionListener;
import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.processor.ResponseBasePacketProcessor;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录：连上后发送类型 1 的登录报文（包体为 json），收到状态为 0 的应答（类型 0x81）即登录成功
 */
public class ConnectProcessorBase extends ResponseBasePacketProcessor {
    public static final byte TYPE_LOGIN = 1;

    private final ConnectionListener connectionListener;

    public ConnectProcessorBase(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public byte getType() {
        return TYPE_LOGIN;
    }

    /**
     * 登录报文直接写到连接上；发送队列要登录成功后才开始工作
     */
    public void login(ShakeContext shakeContext) {
        // These keys become the JSON field names of the login body.
        Map<String, String> body = new HashMap<>();
        body.put("id", shakeContext.getId());
        body.put("aid", shakeContext.getAId());
        body.put("sessionKey", shakeContext.getSessionId());
        body.put("appVersion", shakeContext.getAppVersion());
        body.put("sysType", shakeContext.getSysType());
        body.put("ytUserAgent", shakeContext.getYtUserAgent());
        // deviceId is read statically, unlike the other fields, which come from this connection's
        // context.
        body.put("deviceId", ShakeContext.getDeviceId());
        Packet packet = new Packet();
        packet.setType(TYPE_LOGIN);
        // The body is encoded as UTF-8 bytes, and the packet status is left at its default of 0.
        packet.setBody(Convert.toJson(body).getBytes(StandardCharsets.UTF_8));
        // Requires the context's channel to be set and connected when this is called.
        shakeContext.getChannel().writeAndFlush(packet);
    }

    @Override
    protected void processResponse(Packet resPacket) {
        // Only status 0 counts as success. Other statuses are dropped silently, so no failure
        // state reaches the listener.
        if (resPacket.getStatus() == 0) {
            connectionListener.onConnectionStatusChanged(ConnectionEnum.LOGIN);
        }
    }

    @Override
    protected void processRequest(Packet reqPacket) {
        LogUtil.d("unexpected login request from server: " + reqPacket);
    }
}
