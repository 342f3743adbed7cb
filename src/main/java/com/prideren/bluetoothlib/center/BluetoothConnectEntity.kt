/*
 * Carries one step of a Bluetooth connection as a state code from the companion constants, plus
 * the discovered GATT services when there are any.
 */
package com.prideren.bluetoothlib.center

import android.bluetooth.BluetoothGattService

/**
 * 连接的具体过程返回
 */
class BluetoothConnectEntity(
        val state: Int
) {

    companion object{
        const val STATE_SCANING = 90       //扫描中
        const val STATE_CONNECTING = 91    //连接中
        const val STATE_SERVICE_DISCOVER = 92     //发现服务成功
        const val STATE_CONNECTED = 93   //连接成功，还未发现服务
        const val STATE_DISCONNECTED = 94   // 连接断开
    }

    /**
     * The connect stream sets this only on its STATE_SERVICE_DISCOVER item; otherwise it stays
     * null.
     */
    var serviceList: List<BluetoothGattService>? = null
}
