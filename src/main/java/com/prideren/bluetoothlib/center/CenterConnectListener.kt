/*
 * Callbacks for connection state changes of a central-side GATT link, including the discovered
 * service list, which may be null.
 */
package com.prideren.bluetoothlib.center

import android.bluetooth.BluetoothGattService

/**
 * 连接的状态变化回调，包含了发现services的回调等
 */
interface CenterConnectListener {
    fun onConnecting()
    fun onConnected()
    fun gatterServicesDiscovery(serviceList: List<BluetoothGattService>?)
    fun onConnecteFail(error: String)
    fun onDisconnected()
}
