/*
 * A Job whose queued items carry packets; each item is handled by passing its packet to that
 * item's own processor, and getNewInstance supplies fresh copies for cloning.
 */
package com.prideren.shakesdk.job.packet;

import com.prideren.shakesdk.job.Job;
import com.prideren.shakesdk.util.LogUtil;

public class PacketProcessorJob extends Job<PacketProcessorJobItem> {

    @Override
    public Job getNewInstance() {
        return new PacketProcessorJob();
    }

    /**
     * 消息响应 : 服务器
     */
    @Override
    public void process(PacketProcessorJobItem out) {
        LogUtil.d("PacketProcessorJob 收到服务器响应");
        out.getProcessor().process(out.getJob());
    }
}
