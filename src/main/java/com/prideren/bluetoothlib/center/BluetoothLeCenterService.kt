package com.prideren.bluetoothlib.center

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.prideren.bluetoothlib.BluetoothHelper
import com.prideren.bluetoothlib.message.BluetoothMessageDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 中心模式（连接车机）服务：GATT 连接、发现服务、打开通知、读写特征值。
 * 连接状态通知到注册的 CenterConnectListener，写入结果和收到的数据交给 BluetoothMessageDecoder；
 * 连接断开后 BluetoothHelper 不再报告已连接。
 */
@SuppressLint("MissingPermission")
class BluetoothLeCenterService : Service() {

    inner class BluetoothLeCenterServiceBinder : Binder() {
        val service: BluetoothLeCenterService
            get() = this@BluetoothLeCenterService
    }

    private val binder = BluetoothLeCenterServiceBinder()
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bluetoothGatt: BluetoothGatt? = null
    private val connectListeners = ConcurrentHashMap<Int, CenterConnectListener>()

    @Volatile
    private var connected = false

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            Log.i(TAG, "onConnectionStateChange,status:$status,newState:$newState")
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                connected = true
                connectListeners.values.forEach { it.onConnected() }
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                val wasConnected = connected
                connected = false
                BluetoothHelper.connectFail()
                BluetoothHelper.clearWriteCharacteristic()
                BluetoothMessageDecoder.writeFail("disconnected")
                if (wasConnected) {
                    connectListeners.values.forEach { it.onDisconnected() }
                } else {
                    connectListeners.values.forEach { it.onConnecteFail("connect fail,status:$status") }
                }
                gatt.close()
                if (bluetoothGatt == gatt) {
                    bluetoothGatt = null
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectListeners.values.forEach { it.gatterServicesDiscovery(gatt.services) }
            } else {
                connectListeners.values.forEach { it.onConnecteFail("discover services fail,status:$status") }
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothMessageDecoder.writeSuccess()
            } else {
                BluetoothMessageDecoder.writeFail("write fail,status:$status")
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val value = characteristic.value
            if (value != null) {
                BluetoothMessageDecoder.deCoder(value)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    fun initialize(): Boolean {
        if (bluetoothManager == null) {
            bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        }
        bluetoothAdapter = bluetoothManager?.adapter
        return bluetoothAdapter != null
    }

    fun connectWithListener(connectId: Int, device: BluetoothDevice, listener: CenterConnectListener) {
        connectListeners[connectId] = listener
        listener.onConnecting()
        bluetoothGatt?.close()
        connected = false
        bluetoothGatt = device.connectGatt(this, false, gattCallback)
    }

    fun registerBluetoothStateListener(connectId: Int, listener: CenterConnectListener) {
        connectListeners[connectId] = listener
    }

    fun removeBluetoothStateListener(connectId: Int) {
        connectListeners.remove(connectId)
    }

    fun registerMessageListener(messageId: Int, listener: CenterMessageListener) {
        BluetoothMessageDecoder.registerMessageListener(messageId, listener)
    }

    fun unregisterMessageListener(messageId: Int) {
        BluetoothMessageDecoder.unregisterMessageListener(messageId)
    }

    fun writeCharacteristic(messageId: Int, characteristic: BluetoothGattCharacteristic) {
        val gatt = bluetoothGatt
        if (gatt == null || !gatt.writeCharacteristic(characteristic)) {
            BluetoothMessageDecoder.writeFail(messageId, "writeCharacteristic fail")
        }
    }

    fun readCharacteristic(characteristic: BluetoothGattCharacteristic) {
        bluetoothGatt?.readCharacteristic(characteristic)
    }

    /**
     * 打开或关闭特征值通知，同时写描述符 0x2902
     */
    fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enable: Boolean): Boolean {
        val gatt = bluetoothGatt ?: return false
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            return false
        }
        val descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
        if (descriptor != null) {
            descriptor.value = if (enable) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            gatt.writeDescriptor(descriptor)
        }
        return true
    }

    fun getConnectState(device: BluetoothDevice): Int {
        return bluetoothManager?.getConnectionState(device, BluetoothProfile.GATT) ?: BluetoothProfile.STATE_DISCONNECTED
    }

    fun disconnect() {
        bluetoothGatt?.disconnect()
    }

    /**
     * 没有保活用的播放器需要释放
     */
    fun releaseMusic() {
    }

    override fun onDestroy() {
        bluetoothGatt?.close()
        bluetoothGatt = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "LeCenterService"
        private val CLIENT_CHARACTERISTIC_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
