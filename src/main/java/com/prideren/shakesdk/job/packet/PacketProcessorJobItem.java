/*
 * Binds one packet to the processor that will handle it; because the id is the processor's id,
 * ProcessorThread queues all packets for one processor on the same worker.
 */
package com.prideren.shakesdk.job.packet;

import com.prideren.shakesdk.job.JobItem;
import com.prideren.shakesdk.processor.IPacketProcessor;
import com.prideren.shakesdk.protocol.Packet;

public class PacketProcessorJobItem implements JobItem<IPacketProcessor, Packet> {
    private IPacketProcessor processor;
    private Packet packet;

    public PacketProcessorJobItem(IPacketProcessor processor, Packet packet) {
        this.packet = packet;
        this.processor = processor;
    }


    @Override
    public IPacketProcessor getProcessor() {
        return processor;
    }

    @Override
    public Packet getJob() {
        return packet;
    }

    @Override
    public String getId() {
        // The processor must be non-null, since the id is read from it each time the item is
        // routed.
        return processor.getProcessorId();
    }
}
