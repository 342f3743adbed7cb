package com.prideren.bluetoothlib

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

/**
 * 以十六进制输出字节数组，如 {0x60, 0x02} 输出 "60 02"
 */
fun logByteArray(tag: String, msg: String, bytes: ByteArray) {
    Log.d(tag, msg + ":" + bytes.joinToString(" ") { String.format("%02x", it) })
}

/**
 * 以二进制输出字节数组，每个字节 8 位
 */
fun logBinaryByteArray(tag: String, msg: String, bytes: ByteArray) {
    Log.d(tag, msg + ":" + bytes.joinToString(" ") {
        Integer.toBinaryString(it.toInt() and 0xff).padStart(8, '0')
    })
}

fun canWrite(characteristic: BluetoothGattCharacteristic): Boolean {
    return characteristic.properties and
            (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
}

fun canRead(characteristic: BluetoothGattCharacteristic): Boolean {
    return characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ != 0
}

fun canNotify(characteristic: BluetoothGattCharacteristic): Boolean {
    return characteristic.properties and
            (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
}
