package com.prideren.shakesdk.processor;

import com.prideren.shakesdk.protocol.Packet;

/**
 * packet 处理器
 */
public interface IPacketProcessor {

    /**
     * 处理器id, 用作独立线程池的名称
     * @return
     */
    String getProcessorId();

    /**
     * 处理报文具体任务
     * @param packet
     */
    void process(Packet packet);

}
