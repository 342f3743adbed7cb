/*
 * Callbacks for a device scan: its start, each found device with its signal strength and raw scan
 * record, failure with a code and cause, and completion.
 */
package com.prideren.bluetoothlib.center

import android.bluetooth.BluetoothDevice

/**
 * 用于扫描的回调
 */
interface ScanListener {
    fun scanStart()

    fun onDeviceFind(bluetoothDevice: BluetoothDevice, rssi: Int, scanRecord: ByteArray)

    fun scanFail(errorCode: Int, throwable: Throwable)

    fun scanComplete()
}
