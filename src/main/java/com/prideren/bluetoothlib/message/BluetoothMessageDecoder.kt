/*
 * Parses raw Bluetooth frames into MessagePacket objects and routes each one by message id to the
 * CenterMessageListener registered for that id. deCoder first checks the header. Operation id
 * 0x0001 is treated as a generic reply that carries a result byte; other frames must pass the
 * trailing check code. A single frame's body is delivered at once. Split frames are buffered in
 * the object's shared state until the last one arrives, and then buildPacket joins them. Delivery
 * runs through notifyListener on the Android main thread, while writeFail and writeSuccess pass on
 * the outcome of outgoing writes.
 */
package com.prideren.bluetoothlib.message

import android.annotation.SuppressLint
import android.util.Log

import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.logByteArray
import com.prideren.bluetoothlib.center.CenterMessageListener
import com.prideren.bluetoothlib.exception.BluetoothReceiveMessageException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("CheckResult")
object BluetoothMessageDecoder {

    /**
     * 长度和
     * 0x00：表示发送不需要拆包的消息；
     * 0x20：表示发送需要拆包的消息；
     * */


    private const val TAG = "MessageDecoder"

    /**
     * Keyed by message id, with at most one listener per id; it is read both on the receiving
     * thread and in main-thread callbacks.
     */
    private val messageListeners = ConcurrentHashMap<Int, CenterMessageListener>()

    /**
     * Keeps the first listener for an id. A second registration for the same id is ignored until
     * unregisterMessageListener removes the first.
     */
    fun registerMessageListener(messageId: Int, listener: CenterMessageListener) {
        if (!messageListeners.containsKey(messageId)) {
            Log.i(TAG, "添加 ,消息id:" + String.format("%02x", messageId))
            messageListeners[messageId] = listener
        }
    }


    fun unregisterMessageListener(messageId: Int) {
        if (messageListeners.containsKey(messageId)) {
            Log.e(TAG, "移除 ,消息id:" + String.format("%02x", messageId))
            messageListeners.remove(messageId)
        }
    }

    /**
     * Fails only the listener for that id; if none is registered, the error is dropped.
     */
    fun writeFail(messageId: Int, error: String) {
        Log.e(TAG, "writeFail,messageId:" + String.format("%02x", messageId))
        messageListeners[messageId]?.writeMessageFail(error)
    }

    /**
     * Fails every registered listener, for cases where no message id can be read from the frame.
     */
    fun writeFail(error: String) {
        for ((messageId, value) in messageListeners) {
            Log.e(TAG, "writeMessageFail,messageId:" + String.format("%02x", messageId))
            value.writeMessageFail(error)
        }
    }

    /**
     * Every registered listener is told to send its next packet, whatever id the finished write
     * belonged to.
     */
    fun writeSuccess() {
        for ((messageId, value) in messageListeners) {
            value.sendNextPacket()
        }
    }

    //拆包后暂存数据
    private val mutilPackets = ArrayList<MessagePacket>()
    /**
     * Operation id of the split message being reassembled; it is reset to empty after its last
     * packet.
     */
    private var mutilOperationId = ""
    private var mutilContentLength: Int = 0
    private var mutilSendMessageId = 0 //原消息id，拆包时 首包有，其余包没有这个字段。
    private const val CODE_MUTIL_PACKET = 0x20


    /**
     * Layout as read here: bytes 0-1 are the operation id, byte 2 the split flag, byte 3 the body
     * length, and the last byte the check code. A single frame has its id at byte 5 and its body
     * from byte 6; the length counts the id byte, so the body is length-1 bytes. A split frame has
     * the packet total at byte 5 and a 1-based index at byte 6; the first packet also has the id
     * at byte 7, with its body from byte 8.
     */
    fun deCoder(receive: ByteArray) {
        val receiveLength = receive.size
        logByteArray(TAG, "receive", receive)
        // The frame is too short to hold an id, so every listener is failed.
        if (receiveLength < 4) {
            Logger.t(TAG).e("receive.size <4")
            for ((messageId, value) in messageListeners) {
                Log.w(TAG, "writeMessageFail,messageId:" + String.format("%02x", messageId))
                value.writeMessageFail("receive.size <4")
            }
            return
        }


        //操作id,高字节，低字节
        val operationId = MessageUtils.encodeString(byteArrayOf(receive[0], receive[1]))

        val mutilIsTrue = receive[2] == CODE_MUTIL_PACKET.toByte()
        // The byte is signed, so lengths of 0x80 and above turn negative here; isBodyInRange
        // rejects them further down.
        val messageBodyLength = receive[3].toInt()//  消息体长度

        // The frame must reach the id byte used below: index 5 for single frames and index 7 for
        // split ones.
        if (receiveLength < (if (mutilIsTrue) 8 else 6)) {
            Logger.t(TAG).e("receive header incomplete")
            writeFail("receive header incomplete")
            return
        }

        //消息编号
        val messageId: Int = if (mutilIsTrue) {
            if (receive[6].toInt() == 1) {
                //首包
                receive[7].toInt()
            } else {//非首包 packet[7]不是messageId
                // This depends on an earlier first packet having stored the id; without one, the
                // value is 0.
                mutilSendMessageId
            }
        } else {
            receive[5].toInt()
        }

        //通用应答
        if (receive[0].toInt() == 0 && receive[1].toInt() == 1) {
            if (receiveLength < 9) {
                writeFail(messageId, "send packet is error")
                return
            }
            Log.d(TAG, "通用应答," + String.format("%02x", receive[8]))

            // Replies to 0x62 0x01 and 0x62 0x02 are also forwarded as packets, but only when
            // their result byte is 0.
            if (receive[6].toInt() == 0x62 && receive[7].toInt() == 0x01) {
                //远程预判
                handlControllAnswer(receive)
            }
            if (receive[6].toInt() == 0x62 && receive[7].toInt() == 0x02) {
                //下电预判
                handlControllAnswer(receive)
            }

            // A nonzero result fails only this id's listener. A zero result ends here with no
            // callback, unless it was forwarded above.
            if (receive[8].toInt() != 0) {
                writeFail(messageId, "send packet is error")
            }
            return
        }

        ////验证校验码
        val checkCode = MessageUtils.getCheckCode(receive, receiveLength - 1);
        if (checkCode != receive[receiveLength - 1]) {
            Logger.t(TAG).e("校验失败!,checkCode:" + checkCode + ",receiveCode:" + receive[receiveLength - 1] + ",messageId:" + String.format("%02x", messageId))
            val centerMsgListener = messageListeners[messageId]
            centerMsgListener?.receiveError(BluetoothReceiveMessageException("check fail"))
            return
        }

        // On a first split packet the id byte is taken out of the length; later split packets use
        // the whole length. Example: an 8-byte single frame with length 2 reads 1 body byte at
        // index 6, and 6+1 ≤ 8 passes.
        val bodyInRange = if (mutilIsTrue) {
            if (receive[6].toInt() == 1) {
                isBodyInRange(receive, 8, messageBodyLength - 1)
            } else {
                isBodyInRange(receive, 7, messageBodyLength)
            }
        } else {
            isBodyInRange(receive, 6, messageBodyLength - 1)
        }
        if (!bodyInRange) {
            Logger.t(TAG).e("body length error,messageId:" + String.format("%02x", messageId))
            messageListeners[messageId]?.receiveError(BluetoothReceiveMessageException("body length error"))
            return
        }

        if (mutilIsTrue) {
            val pTotal = receive[5]
            val pCurrent = receive[6]
            val body: ByteArray
            // A first packet resets the counters and stores the id that later packets inherit.
            if (pCurrent.toInt() == 1) {
                mutilContentLength = 0
                mutilSendMessageId = receive[7].toInt()

                body = ByteArray(messageBodyLength - 1)
                for (index in 0 until messageBodyLength - 1) {
                    body[index] = receive[8 + index]
                }
            } else {
                body = ByteArray(messageBodyLength)
                for (index in 0 until messageBodyLength) {
                    body[index] = receive[7 + index]
                }
            }
            mutilContentLength += messageBodyLength
            mutilOperationId = operationId
            val packet = MessagePacket(operationId, mutilSendMessageId, body)
            packet.isMutilPacket = true
            packet.totalPacket = pTotal.toInt()
            packet.currentPacketIndex = pCurrent.toInt()
            mutilPackets.add(packet)
            //是否拆包最后一个
            if (pCurrent == pTotal) {
                notifyListener(buildPacket(mutilOperationId, mutilPackets))

                // buildPacket copied the bodies into a new array, so clearing the buffer here
                // leaves the delivered packet intact.
                mutilPackets.clear()
                mutilSendMessageId = 0
                mutilContentLength = 0
                mutilOperationId = ""
            }

        } else {
            //非拆包
            val messageIdVeh = receive[5]
            //消息体
            val body = ByteArray(messageBodyLength - 1)
            for (index in 0 until messageBodyLength - 1) {
                body[index] = receive[6 + index]
            }

            val packet = MessagePacket(operationId, messageIdVeh.toInt(), body)
            notifyListener(packet)
        }
    }


    //拼接拆包
    private fun buildPacket(operationId: String, packets: ArrayList<MessagePacket>): MessagePacket {
        val mList = ArrayList<Byte>()
        packets.forEach {
            mList.addAll(it.messageBody.toList())
        }
        val byteArray = mList.toByteArray()

        logByteArray(TAG, "buildPacket", byteArray)
        return MessagePacket(operationId, mutilSendMessageId, byteArray)
    }

    /**
     * The listener is looked up only when the main-thread callback runs, so a listener removed
     * before then receives nothing. An empty body goes to receiveError instead of receiveMessage.
     */
    private fun notifyListener(packet: MessagePacket) {
        Observable.just(packet).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    Log.d(TAG, "准备 notify 消息id:" + String.format("%02x", packet.messageId) + ",size:" + Collections.list(messageListeners.elements()).size)
                    val canNotify = packet.messageBody.isNotEmpty()
                    if (!canNotify) {
                        messageListeners[packet.messageId]?.receiveError(BluetoothReceiveMessageException("packet.messageBody is empty"))
                    } else {
                        messageListeners[packet.messageId]?.receiveMessage(it)
                        Log.d(TAG, "notify 消息id:" + String.format("%02x", packet.messageId))
                    }
                })
        // Clears reassembly buffers on the receiving thread, before a later split message starts,
        // not in the main-thread callback, where it could drop that message's packets.
        mutilPackets.clear()
    }

    /**
     * Checks that the slice from offset with the given length fits in the frame. A negative
     * length, from a signed length byte or from a length of 0 minus the id byte, fails.
     */
    private fun isBodyInRange(receive: ByteArray, offset: Int, length: Int): Boolean {
        return length >= 0 && offset + length <= receive.size
    }

    /**
     * Forwards a successful control reply as an ordinary packet: the message id comes from byte 5
     * and the body is length-1 bytes starting at byte 6. A nonzero result does nothing here and is
     * left to the caller's writeFail.
     */
    private fun handlControllAnswer(receive: ByteArray) {
        if(receive[8]== 0x00.toByte())
        {
            val operationId = MessageUtils.encodeString(byteArrayOf(receive[0], receive[1]))
            val messageBodyLength = receive[3].toInt()//  消息体长度
            if (!isBodyInRange(receive, 6, messageBodyLength - 1)) {
                Logger.t(TAG).e("body length error")
                return
            }
            val messageId = receive[5].toInt()
            //消息体
            val body = ByteArray(messageBodyLength - 1)
            for (index in 0 until messageBodyLength - 1) {
                //body,参数id，参数值
                body[index] = receive[6 + index]
            }
            val packet = MessagePacket(operationId, messageId, body)
            notifyListener(packet)
        }
    }
}
