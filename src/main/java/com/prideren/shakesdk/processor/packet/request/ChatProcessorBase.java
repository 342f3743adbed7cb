/*
 * Handles chat packets of type 5 and their responses of type 0x85. An incoming chat is parsed,
 * acknowledged through SendMsgJob, then passed to the subclass; a response is parsed as SendRes
 * and passed on with its status.
 */
package com.prideren.shakesdk.processor.packet.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.prideren.shakesdk.job.send.SendMsgJob;
import com.prideren.shakesdk.processor.ResponseBasePacketProcessor;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.protocol.proto.Chat;

//到达确认
public abstract class ChatProcessorBase extends ResponseBasePacketProcessor {

	@Override
	public byte getType() {
		return 5;
	}

	public abstract void process(Chat.Rev rev, byte status);
	public abstract void processResponse(Chat.SendRes sendRes, byte status);

	@Override
	protected void processResponse(Packet resPacket) {
		try {
			Chat.SendRes sendRes = Chat.SendRes.parseFrom(resPacket.getBody());
			processResponse(sendRes, resPacket.getStatus());
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void processRequest(Packet reqPacket) {
		Chat.Rev rev = null;
		try {
			 rev = Chat.Rev.parseFrom(reqPacket.getBody());
			long msgId = rev.getMsgId();
			// The ack uses the response type and carries the message id with read 0; it is queued
			// before the subclass hook runs, so the hook's outcome does not affect it.
			Packet revAckPacket = new Packet();
			revAckPacket.setType(getResponseType());
			Chat.RevAck revAck = Chat.RevAck.newBuilder().setMsgId(msgId).setRead(0).build();
			revAckPacket.setBody(revAck.toByteArray());
			SendMsgJob.getInstance().addPacket(revAckPacket);
			process(rev, reqPacket.getStatus());
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getThreadPoolSize() {
		return 2;
	}
}
