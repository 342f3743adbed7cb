package com.prideren.bluetoothlib.exception

//发送消息异常
class BluetoothSendMessageException(error: String) : BluetoothException(ERROR_BLUETOOTH_SEND_MESSAGE_ERROR, error)
