/*
 * Holds one scan event: an integer code from the companion constants, plus the device for
 * found-device events.
 */
package com.prideren.bluetoothlib.scan

import android.bluetooth.BluetoothDevice

class BluetoothScanState(val scanState: Int) {

    var device: BluetoothDevice? = null

    companion object {
        const val STATE_START: Int = 0

        const val STATE_FIND_DEVICE: Int = 1

        const val STATE_FAIL: Int = 2

        const val STATE_COMPLETE: Int = 3
    }
}
