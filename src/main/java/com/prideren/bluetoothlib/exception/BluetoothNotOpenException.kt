/*
 * Reports that system Bluetooth is off, always with code ERROR_BLUETOOTH_NOT_OPEN.
 */
package com.prideren.bluetoothlib.exception

class BluetoothNotOpenException : BluetoothException(ERROR_BLUETOOTH_NOT_OPEN,"bluetooth not open")
