/*
 * Base exception for the library's Bluetooth errors. It carries a numeric errorCode next to the
 * message so callers can branch on the code instead of parsing text. Most subclasses fix one of
 * the companion's codes, which run from 90 to 99. PreconditionNotSupportException instead takes
 * its code from the caller.
 */
package com.prideren.bluetoothlib.exception

open class BluetoothException(val errorCode: Int,message : String) : Exception(message) {

    companion object {

        //系统版本不支持
        const val ERROR_PERIPHERAL_NOT_SUPPORT = 90

        //设备不支持蓝牙
        const val ERROR_BLUETOOTH_NOT_SUPPORT = 91
        
        //系统蓝牙没有打开
        const val ERROR_BLUETOOTH_NOT_OPEN =92
        
        //扫描异常
        const val ERROR_BLUETOOTH_SCAN_FAIL = 93
        
        //连接特征值异常
        const val ERROR_BLUETOOTH_CONNECT_FAIL = 94
        
        //发送消息异常
        const val ERROR_BLUETOOTH_SEND_MESSAGE_ERROR = 95
        
        //接收消息异常
        const val ERROR_BLUETOOTH_RECEIVE_MESSAGE_ERROR = 96

        //acc 切换预判条件不支持
        const val ERROR_PRECONDITION_ACC_NOT_SUPPORT = 97

        //停止车辆预判条件不支持
        const val ERROR_PRECONDITION_STOP_MODEL_NOT_SUPPORT = 98
        
         //认证码为空
        const val ERROR_BLUETOOTH_AUTHEN_CODE_ERROR = 99

    }
}
