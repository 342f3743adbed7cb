/*
 * Signals an empty authentication code, with the fixed code ERROR_BLUETOOTH_AUTHEN_CODE_ERROR.
 */
package com.prideren.bluetoothlib.exception

class BluetoothAuthenCodeErrorException : BluetoothException(ERROR_BLUETOOTH_AUTHEN_CODE_ERROR, "authen code is empty")
