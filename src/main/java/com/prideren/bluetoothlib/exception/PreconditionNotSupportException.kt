/*
 * Bluetooth error whose code is passed in by the caller, not fixed.
 */
package com.prideren.bluetoothlib.exception

class PreconditionNotSupportException(errorCode: Int, error: String) : BluetoothException(errorCode, error)
