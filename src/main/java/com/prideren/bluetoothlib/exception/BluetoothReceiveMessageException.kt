package com.prideren.bluetoothlib.exception

//接收消息异常
class BluetoothReceiveMessageException(error: String) : BluetoothException(ERROR_BLUETOOTH_RECEIVE_MESSAGE_ERROR, error)
