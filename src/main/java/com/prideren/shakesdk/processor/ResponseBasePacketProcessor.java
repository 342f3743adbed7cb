package com.prideren.shakesdk.processor;

import com.prideren.shakesdk.protocol.Packet;

/**
 * Base for processors handling a request type and its response type, the request type with the
 * high bit set; process dispatches on the packet's type.
 */
public abstract  class ResponseBasePacketProcessor extends BasePacketProcessor {

    protected byte resType;

    public ResponseBasePacketProcessor() {
        // getType runs inside the constructor, so subclasses must return a constant; type 5 gives
        // 5 | 0x80 = 0x85, which as a byte is -123.
        this.resType = (byte)(getType() | 0x80);
    }

    public byte getResponseType(){
        return resType;
    }

    @Override
    public int getMaxQueueSize() {
        return (int)(super.getMaxQueueSize() * 1.5);
    }

    @Override
    public void process(Packet packet) {
        if(packet.getType() == getResponseType()){
            processResponse(packet);
        }else {
            processRequest(packet);
        }
    }

    @Override
    public boolean needProcessResponse() {
        return true;
    }

    protected abstract void processResponse(Packet resPacket);
    protected abstract void processRequest(Packet reqPacket);
}
