package com.prideren.bluetoothlib.exception

//扫描异常
class BluetoothScanException (error : String) : BluetoothException(ERROR_BLUETOOTH_SCAN_FAIL, error)
