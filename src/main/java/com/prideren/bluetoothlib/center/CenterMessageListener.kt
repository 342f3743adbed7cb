/*
 * Callbacks through which a send reports a write failure, the received reply, a decoded error, or
 * that the next packet may be written.
 */
package com.prideren.bluetoothlib.center

import com.prideren.bluetoothlib.exception.BluetoothException
import com.prideren.bluetoothlib.message.MessagePacket

/**
 * 适用于主动发送消息的回调
 */
interface CenterMessageListener {
    fun writeMessageFail(message: String)
    fun receiveMessage(message: MessagePacket)
    fun receiveError(exception: BluetoothException)
    fun sendNextPacket()
}
