/*
 * Reports one step of message sending as a state code from the companion constants, with an
 * optional packet and an optional exception attached.
 */
package com.prideren.bluetoothlib.center

import com.prideren.bluetoothlib.exception.BluetoothException
import com.prideren.bluetoothlib.message.MessagePacket

/**
 * 发送消息的接口监听具体过程
 */
class BluetoothMessageEntity(
        val state: Int
) {

    companion object{
        const val STATE_SEND_ERROR = 99
        const val STATE_RECEIVE_ERROR = 98
        const val STATE_SUCCESS = 100
    }

    var packet: MessagePacket? = null
    var exception: BluetoothException? = null

}
