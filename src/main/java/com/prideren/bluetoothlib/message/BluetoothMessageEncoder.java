/*
 * Splits a command's payload into numbered packets and turns each packet into a byte frame. A
 * caller first gets the packet list from requestStringMessagePackets or requestByteMessagePackets,
 * then passes each packet to getMessageByte to get the bytes to send. Both request methods share
 * the static clientId counter, so every packet built by any caller takes the next value from the
 * same sequence.
 */
package com.prideren.bluetoothlib.message;

import android.text.TextUtils;

import java.util.ArrayList;

public class BluetoothMessageEncoder {
    /**
     * 当前clientID
     */
    public static byte clientId = 0;

    /**
     * 获取命令ID请求
     *
     * @param operationId 操作ID
     * @param message     BCD字符串内容
     * @return 请求对象
     */
    public static ArrayList<MessagePacket> requestStringMessagePackets(String operationId, String message) {
        // An empty or null string gives one packet with an empty body. Otherwise the hex digits
        // are packed two per byte, so "0A1" becomes {0x00, 0xA1}.
        if (TextUtils.isEmpty(message)) {
            return requestByteMessagePackets(operationId, null);
        } else {
            return requestByteMessagePackets(operationId, MessageUtils.str2Bcd(message));
        }
    }

    /**
     * 获取命令ID请求
     *
     * @param operationId 操作ID
     * @param content     内容
     * @return 请求对象
     */
    public static ArrayList<MessagePacket> requestByteMessagePackets(String operationId, byte[] content) {
        ArrayList<MessagePacket> messagePackets = new ArrayList<>();

        // A null payload still yields one packet whose body is a zero-length array, so
        // getMessageByte can read its length.
        if (content == null) {
            MessagePacket packet = new MessagePacket(operationId, clientId++, new byte[0]);
            messagePackets.add(packet);
        } else if (content.length <= 14) {
            MessagePacket packet = new MessagePacket(operationId, clientId++, content);
            messagePackets.add(packet);
        } else {
            // Example: 30 bytes gives packet = 2 full chunks and left = 6, so three packets with
            // total 3 and indices 1, 2, 3. With 24 bytes, left is 0 and the total is 2.
            int packet = content.length / 12;
            int left = content.length % 12;
            for (int index = 0; index < packet; index++) {
                byte[] curContent = new byte[12];
                for (int contentIndex = 0; contentIndex < 12; contentIndex++) {
                    curContent[contentIndex] = content[index * 12 + contentIndex];
                }
                MessagePacket curPacket = new MessagePacket(operationId, clientId++, curContent);
                curPacket.setMutilPacket(true);
                // The total counts a trailing partial chunk only when one exists.
                if (left > 0) {
                    curPacket.setTotalPacket(packet + 1);
                } else {
                    curPacket.setTotalPacket(packet);
                }
                // Packet indices are 1-based.
                curPacket.setCurrentPacketIndex(index + 1);
                messagePackets.add(curPacket);
            }

            // The remainder chunk takes the bytes from offset packet * 12 onward and is always the
            // last packet in the list.
            if (left > 0) {
                byte[] curContent = new byte[left];
                for (int contentIndex = 0; contentIndex < left; contentIndex++) {
                    curContent[contentIndex] = content[packet * 12 + contentIndex];
                }
                MessagePacket curPacket = new MessagePacket(operationId, clientId++, curContent);
                curPacket.setTotalPacket(packet + 1);
                curPacket.setCurrentPacketIndex(packet + 1);
                curPacket.setMutilPacket(true);
                messagePackets.add(curPacket);
            }
        }

        if (clientId > 0xFF) {
            clientId = 0x00;
        }
        return messagePackets;
    }

    /**
     * 获取报文数据
     *
     * @param messagePacket 报文
     * @return 报文字节
     */
    public static byte[] getMessageByte(MessagePacket messagePacket) {
        // The body must be non-null; packets from the request methods always carry at least an
        // empty array.
        byte[] content = messagePacket.getMessageBody();
        // Only the first two packed bytes are used, so the operation id needs at least three hex
        // digits; "0102" gives 0x01, 0x02.
        byte[] operationIdByte = MessageUtils.str2Bcd(messagePacket.getOperationId());

        byte[] messageByte;
        if (messagePacket.isMutilPacket()) {
            // [命令ID(2字节)][分包标识(1字节)][内容长度(1字节)][clientID(1字节)][总包数(1字节)][分包序(1字节)][内容][异或校验(1字节)]
            messageByte = new byte[2 + 1 + 1 + 1 + 1 + 1 + content.length + 1];

            messageByte[0] = operationIdByte[0];
            messageByte[1] = operationIdByte[1];
            // 0x20 marks a split frame; the single-frame branch writes 0x00 here instead.
            messageByte[2] = 0x20;
            messageByte[3] = (byte) (content.length);
            messageByte[4] = (byte) (messagePacket.getMessageId());
            messageByte[5] = (byte) (messagePacket.getTotalPacket());
            messageByte[6] = (byte) (messagePacket.getCurrentPacketIndex());

            for (int index = 0; index < content.length; index++) {
                messageByte[index + 7] = content[index];
            }

            // The XOR covers every byte before the last slot, headers included, and is then stored
            // in that slot.
            byte checkCode = MessageUtils.getCheckCode(messageByte, messageByte.length - 1);
            messageByte[messageByte.length - 1] = checkCode;
        } else {
            // [命令ID(2字节)][分包标识(1字节)][内容长度(1字节)][clientID(1字节)][内容][异或校验(1字节)]
            messageByte = new byte[2 + 1 + 1 + 1 + content.length + 1];

            messageByte[0] = operationIdByte[0];
            messageByte[1] = operationIdByte[1];
            messageByte[2] = 0x00;
            messageByte[3] = (byte) (content.length);
            messageByte[4] = (byte) (messagePacket.getMessageId());

            for (int index = 0; index < content.length; index++) {
                messageByte[index + 5] = content[index];
            }

            byte checkCode = MessageUtils.getCheckCode(messageByte, messageByte.length - 1);
            messageByte[messageByte.length - 1] = checkCode;
        }

        return messageByte;
    }
}
