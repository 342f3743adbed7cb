/*
 * Holds one packet's command id, client id and body, plus the split fields: flag, total count and
 * 1-based index. The encoder sets the split fields through setters after construction, and
 * getMessageByte reads all of these back to build the frame.
 */
package com.prideren.bluetoothlib.message;

public class MessagePacket {

    private String operationId;     //命令ID
    private int messageId;          //第几个clientID
    private byte[] messageBody;     //实际内容
    /**
     * Held apart from the frame; getMessageByte computes its own XOR and neither reads nor writes
     * this field.
     */
    private int checkCode;          //校验码
    /**
     * Defaults to false, so a packet built only through the constructor is encoded as a single
     * frame, and its total and index stay 0.
     */
    private boolean mutilPacket;    //是否是分包
    private int totalPacket;        //总包数
    private int currentPacketIndex; //第几个包

    /**
     * 构造函数
     * @param operationId 操作ID
     * @param messageId   messageId
     * @param content     messageContent
     */
    public MessagePacket(String operationId, int messageId, byte[] content) {
        this.operationId = operationId;
        // Kept as an int but written into the frame as a single byte.
        this.messageId = messageId;
        // Keeps the caller's array itself, so later changes to that array also change this
        // packet's body.
        this.messageBody = content;
    }

    /**
     * 获取命令ID
     */
    public String getOperationId() {
        return operationId;
    }

    /**
     * 获取clientID
     */
    public int getMessageId() {
        return messageId;
    }

    /**
     * 拿到内容
     */
    public byte[] getMessageBody() {
        return messageBody;
    }

    public int getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(int checkCode) {
        this.checkCode = checkCode;
    }

    public boolean isMutilPacket() {
        return mutilPacket;
    }

    public void setMutilPacket(boolean mutilPacket) {
        this.mutilPacket = mutilPacket;
    }

    public int getTotalPacket() {
        return totalPacket;
    }

    public void setTotalPacket(int totalPacket) {
        this.totalPacket = totalPacket;
    }

    public int getCurrentPacketIndex() {
        return currentPacketIndex;
    }

    public void setCurrentPacketIndex(int currentPacketIndex) {
        this.currentPacketIndex = currentPacketIndex;
    }
}
