/*
 * Handles type 6 push packets on a dedicated thread of size 1: parses the body as Push.Rev,
 * forwards a non-empty biz with its extras map to ProcessorManager for the matching extras
 * processor, and calls the subclass hook with the packet status only when remind is 1.
 */
package com.prideren.shakesdk.processor.packet.request;

import android.text.TextUtils;

import com.google.protobuf.util.JsonFormat;
import com.prideren.shakesdk.processor.BasePacketProcessor;
import com.prideren.shakesdk.processor.ProcessorManager;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.protocol.proto.Push;
import com.prideren.shakesdk.util.LogUtil;

/**
 * 推送基类
 */
public abstract class BasePushProcessor extends BasePacketProcessor {

    @Override
    public void process(Packet packet) {
        try {
            Push.Rev revProto = Push.Rev.parseFrom(packet.getBody());
            LogUtil.d(JsonFormat.printer().print(revProto));
            if (!TextUtils.isEmpty(revProto.getBiz())) {
                ProcessorManager.getInstance().addPushExtrasJob(revProto.getBiz(), revProto.getExtrasMap());
            }
            if (1 == revProto.getRemind()) {
                process(revProto, packet.getStatus());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void process(Push.Rev revProto, byte status);

    @Override
    public int getThreadPoolSize() {
        return 1;
    }

    @Override
    public byte getType() {
        return 6;
    }
}
