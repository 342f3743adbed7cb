package com.prideren.bluetoothlib.exception

// 连接特征值出错
class BluetoothConnectException(error: String) : BluetoothException(ERROR_BLUETOOTH_CONNECT_FAIL, error)
