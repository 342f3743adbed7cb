/*
 * Declares the callbacks a peripheral-side listener implements: connection changes, device
 * connects, notifications sent, incoming write messages, advertising state and failure,
 * notification clicks, and GATT descriptor and characteristic read and write requests.
 */
package com.prideren.bluetoothlib.advertise

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import com.prideren.bluetoothlib.exception.BluetoothException

interface PerpheralListener {

    fun onConnectChange(connected: Boolean)

    fun onNotificationSent(device: BluetoothDevice?, status: Int)

    fun onDeviceConnect(device: BluetoothDevice)


    fun onReceiveWriteMessage(device: BluetoothDevice?, characteristic: BluetoothGattCharacteristic?, message: String)

    fun onAdvertise(advertising: Boolean)

    fun onAdvertiseFail(throwable: BluetoothException)

    fun onclickNotifycation()

    fun onDescriptorReadRequest(device: BluetoothDevice?, requestId: Int, offset: Int, descriptor: BluetoothGattDescriptor?)

    /**
     * Unlike the descriptor read callback, this returns a nullable byte array, the value an
     * implementer gives for this read.
     */
    fun onCharacteristicReadRequest(device: BluetoothDevice?, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic?): ByteArray?

    fun onDescriptorWriteRequest(device: BluetoothDevice?, requestId: Int, descriptor: BluetoothGattDescriptor?, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray?)

    /**
     * Like the characteristic read callback, this returns a nullable byte array, here alongside
     * the written value, flags and offset.
     */
    fun onCharacteristicWriteRequest(device: BluetoothDevice?, requestId: Int, characteristic: BluetoothGattCharacteristic?, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray?): ByteArray?
}
