/*
 * Runs this device as a BLE peripheral: it opens a GATT server holding the caller's services,
 * binds a background advertising service, and passes server and broadcast events to one
 * PerpheralListener. startPeripheralModel sets the order: it stores the listener, registers the
 * receiver, builds the server through setServer, then binds AdvertiserService with the services'
 * UUID strings. The server callback sends connection changes and decoded write payloads to the
 * listener on the main thread, and answers read and write requests with whatever bytes the
 * listener returns. The receiver keeps BluetoothHelper.isAdvertising in step with broadcasts and
 * unbinds the service on advertising failure or when Bluetooth turns off. notifyMessage finds
 * characteristics in notifyMap, which setServer fills, and disconnect cancels the tracked
 * connection and closes the server.
 */
package com.prideren.bluetoothlib.advertise

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.util.Log

import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.BluetoothHelper
import com.prideren.bluetoothlib.R
import com.prideren.bluetoothlib.exception.BluetoothException

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * ble 广播外围设备
 */
internal object AdvertiserConnector {
    /**
     * Tag shared by the Logger.t calls and the single Log.e call below.
     */
    private val TAG = "AdvertiserConnector"

    /**
     * One listener is shared by every callback here; each start replaces it, and all calls go
     * through ?. so events that arrive with no listener set are dropped.
     */
    private var perpheralListener: PerpheralListener? = null
    /**
     * Set on STATE_CONNECTED and cleared on any other state; only one device is tracked, so a
     * second connected device replaces the first in this field.
     */
    private var connectedDevice: BluetoothDevice? = null

    /**
     * 广播服务
     */
    private var advertiseService: AdvertiserService? = null

    /**
     * Replaced on each setServer call, which closes the previous server first; disconnect and the
     * Bluetooth-off branch close it without clearing the field.
     */
    private var gattServer: BluetoothGattServer? = null

    /**
     * 按 UUID 保存的所有特征值
     */
    private val notifyMap: HashMap<String, BluetoothGattCharacteristic> = HashMap()

    /**
     * Must run before notifyMessage, because the server and notifyMap are only built here. If no
     * service intent can be made, only onAdvertiseFail is called and nothing is bound, while the
     * receiver and GATT server set up before that point stay in place.
     */
    fun startPeripheralModel(
        context: Context,
        bluetoothManager: BluetoothManager,
        advertiseOption: AdvertiseOption,
        listener: PerpheralListener
    ) {
        // Stored first so that the receiver and server callbacks registered below already have a
        // listener to call.
        this.perpheralListener = listener
        val filter = IntentFilter()
        filter.addAction(AdvertisekBroadcastReceiver.ACTION_CLICK_NOTIFYCATION)
        filter.addAction(AdvertisekBroadcastReceiver.ACTION_ADVERTISE_OPEN)
        filter.addAction(AdvertisekBroadcastReceiver.ACTION_ADVERTISE_CLOSE)
        filter.addAction(AdvertisekBroadcastReceiver.ADVERTISING_FAILED)

        /**
         * 监听蓝牙状态变化
         */
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)

        // From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // takes broadcasts from this app and the system only, which covers the library actions and
        // ACTION_STATE_CHANGED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(advertisekBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(advertisekBroadcastReceiver, filter)
        }

        // The server and its services are set up before the advertising service is bound, so they
        // already exist when advertising starts.
        setServer(context, bluetoothManager, advertiseOption.getServices())

        //启动广播服务
        val serviceUuids: ArrayList<String> = ArrayList()
        // Only the UUID strings go to the service, in service order; two services give a
        // two-element list.
        for (service in advertiseOption.getServices()) {
            serviceUuids.add(service.uuid.toString())
        }

        val serviceIntent = AdvertiserService.getAdvertiserServiceIntent(
            context, serviceUuids, advertiseOption.icon
        )

        // A null intent means the advertising service can't be started, reported as
        // ERROR_PERIPHERAL_NOT_SUPPORT.
        if (serviceIntent == null) {
            //启动广播服务失败
            listener.onAdvertiseFail(BluetoothException(BluetoothException.ERROR_PERIPHERAL_NOT_SUPPORT, "start advertise fail"))
        } else {
            //绑定广播服务
            context.bindService(serviceIntent, advertiseServiceConnection, Context.BIND_AUTO_CREATE)
        }

    }

    /**
     * 配置 BluetoothGattServer [services]
     */
    private fun setServer(
        context: Context,
        bluetoothManager: BluetoothManager,
        services: List<BluetoothGattService>
    ) {
        //创建 BluetoothGattServer; a server left by an earlier start is closed first
        gattServer?.close()
        // gattServerCallback is a lazy singleton, so every server opened here reports to the same
        // callback object.
        gattServer = bluetoothManager.openGattServer(context, gattServerCallback)

        //添加服务
        for (service in services) {
            // Characteristics are keyed by UUID string; a repeated UUID in a later service
            // overwrites the earlier entry, and entries from earlier starts are never removed.
            val characteristics = service.characteristics
            for (characteristic in characteristics) {
                val characteristicUuid = characteristic.uuid.toString()
                notifyMap[characteristicUuid] = characteristic
            }

            // A false result is only logged and the loop moves on; the outcome of the add is
            // reported again through onServiceAdded.
            val addResult = gattServer?.addService(service)
            Logger.t(TAG).i("addResult: $addResult,thread:${Thread.currentThread()}")
        }

    }


    /**
     * Lazy, so one callback object serves every server opened by setServer.
     */
    private val gattServerCallback: BluetoothGattServerCallback by lazy {
        object : BluetoothGattServerCallback() {
            override fun onConnectionStateChange(
                device: BluetoothDevice?,
                status: Int,
                newState: Int
            ) {
                super.onConnectionStateChange(device, status, newState)
                Logger.t(TAG).i("onConnectionStateChange,service :$status,newState:$newState")
                // Any state other than STATE_CONNECTED, including connecting and disconnecting, is
                // handled as a disconnect.
                if (newState != BluetoothProfile.STATE_CONNECTED) {
                    connectedDevice = null
                    // Flowable.just with observeOn moves the listener call onto the main thread;
                    // the subscription is not kept or disposed.
                    Flowable.just(false).observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                perpheralListener?.onConnectChange(it)
                            }
                } else {
                    // The field is set at once on the callback thread, before the posted listener
                    // calls run.
                    connectedDevice = device

                    Flowable.just(device).observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // onDeviceConnect runs before onConnectChange(true) within the
                                // same main-thread task.
                                perpheralListener?.onDeviceConnect(device!!)
                                perpheralListener?.onConnectChange(true)
                            }
                }
            }

            override fun onServiceAdded(status: Int, service: BluetoothGattService?) {
                super.onServiceAdded(status, service)
                Logger.t(TAG).d("添加服务,service :${service?.uuid}")
            }

            override fun onCharacteristicReadRequest(
                device: BluetoothDevice?,
                requestId: Int,
                offset: Int,
                characteristic: BluetoothGattCharacteristic?
            ) {
                super.onCharacteristicReadRequest(device, requestId, offset, characteristic)

                // The listener supplies the reply bytes; when it returns null, or no listener is
                // set, no response is sent from here.
                val byteArray = perpheralListener?.onCharacteristicReadRequest(
                        device,
                        requestId,
                        offset,
                        characteristic
                )
                if (byteArray != null) {
                    // The request's offset is echoed back with GATT_SUCCESS, and the listener's
                    // bytes are sent as they are, without being sliced at that offset.
                    val sendResult = gattServer?.sendResponse(
                            device,
                            requestId,
                            BluetoothGatt.GATT_SUCCESS,
                            offset,
                            byteArray
                    )
                    Logger.t(TAG).i("READ,onCharacteristicReadRequest(),sendResult:$sendResult")
                }
            }

            override fun onCharacteristicWriteRequest(
                device: BluetoothDevice?,
                requestId: Int,
                characteristic: BluetoothGattCharacteristic?,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray?
            ) {
                super.onCharacteristicWriteRequest(
                    device,
                    requestId,
                    characteristic,
                    preparedWrite,
                    responseNeeded,
                    offset,
                    value
                )
                Logger.t(TAG).i("写,安卓系统回调该onCharacteristicWriteRequest()方法")

                //回调原始数据
                Flowable.just(String(value!!))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The payload is decoded as a String with the platform default charset
                            // and delivered later on the main thread, so it can arrive after the
                            // synchronous onCharacteristicWriteRequest call below has already
                            // returned.
                            perpheralListener?.onReceiveWriteMessage(device, characteristic, it)
                        }

                // Called on the callback thread with the raw bytes; a non-null result is sent as
                // the response whether or not responseNeeded is set, and null sends nothing.
                val res = perpheralListener?.onCharacteristicWriteRequest(
                    device,
                    requestId,
                    characteristic,
                    preparedWrite,
                    responseNeeded,
                    offset,
                    value
                )

                if (res != null) {
                    val resultSend = gattServer?.sendResponse(
                        device,
                        requestId,
                        BluetoothGatt.GATT_SUCCESS,
                        offset,
                        res
                    )
                    Logger.t(TAG).i("WRITE==>  onCharacteristicWriteRequest(),sendResult:$resultSend")
                }
            }


            override fun onDescriptorReadRequest(
                device: BluetoothDevice?,
                requestId: Int,
                offset: Int,
                descriptor: BluetoothGattDescriptor?
            ) {
                super.onDescriptorReadRequest(device, requestId, offset, descriptor)
                Logger.t(TAG).i("读,安卓系统回调该onDescriptorReadRequest()方法")
                // No response is sent here; the listener gets the requestId and offset unchanged
                // along with the descriptor.
                perpheralListener?.onDescriptorReadRequest(device,requestId, offset,descriptor)
            }

            override fun onDescriptorWriteRequest(
                device: BluetoothDevice?,
                requestId: Int,
                descriptor: BluetoothGattDescriptor?,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray?
            ) {
                super.onDescriptorWriteRequest(
                    device,
                    requestId,
                    descriptor,
                    preparedWrite,
                    responseNeeded,
                    offset,
                    value
                )
                Logger.t(TAG).i("写,安卓系统回调该onDescriptorWriteRequest()方法")
                // As with descriptor reads, every argument goes to the listener unchanged and this
                // callback sends no response itself.
                perpheralListener?.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)
            }

            /**
             * 通知通道，当设置了特征值为notify时，在发送通知时因失败或成功会回调该方法
             */
            override fun onNotificationSent(device: BluetoothDevice?, status: Int) {
                super.onNotificationSent(device, status)
                Logger.t(TAG).i("发送通知,目标:${device?.name},${device?.address}")
                // The status is passed through as given, for both successful and failed
                // notification sends.
                perpheralListener?.onNotificationSent(device, status)
            }

        }
    }

    /**
     * 蓝牙广播回调
     */
    internal val advertisekBroadcastReceiver: AdvertisekBroadcastReceiver by lazy {
        // Registered in startPeripheralModel; the ACTION_ADVERTISE_CLOSE branch unregisters it.
        object : AdvertisekBroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {

                if (null == intent) {
                    return
                }

                // A broadcast with no action is handled as advertising having stopped.
                if (null == intent.action) {
                    perpheralListener?.onAdvertise(false)
                    BluetoothHelper.isAdvertising = false
                    return
                }

                when (intent.action) {
                    AdvertisekBroadcastReceiver.ACTION_ADVERTISE_OPEN -> {
                        BluetoothHelper.isAdvertising = true
                        perpheralListener?.onAdvertise(true)
                    }
                    AdvertisekBroadcastReceiver.ACTION_ADVERTISE_CLOSE -> {
                        perpheralListener?.onAdvertise(false)
                        BluetoothHelper.isAdvertising = false
                        // After this no further advertise or Bluetooth state broadcasts arrive
                        // until startPeripheralModel registers the receiver again.
                        context?.unregisterReceiver(advertisekBroadcastReceiver)
                    }
                    AdvertisekBroadcastReceiver.ACTION_CLICK_NOTIFYCATION -> {
                        perpheralListener?.onclickNotifycation()
                    }
                    AdvertisekBroadcastReceiver.ADVERTISING_FAILED -> {
                        perpheralListener?.onAdvertise(false)
                        // The service is only bound: unbinding is what ends it and its advertising.
                        context?.let { closeAdvertise(it) }

                        // A missing extra gives -1, which none of the AdvertiseCallback failure
                        // codes use, so it reaches the else branch unless it matches
                        // ADVERTISING_TIMED_OUT.
                        val errorCode = intent.getIntExtra(AdvertisekBroadcastReceiver.ADVERTISING_FAILED_EXTRA_CODE, -1)
                        // Each failure branch appends a space and a specific message to this
                        // prefix, for example prefix, space, then the too-large text; the
                        // timed-out branch replaces the prefix instead.
                        var error = context?.getString(R.string.start_error_prefix)
                        when (errorCode) {
                            AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED -> error += (" " + context?.getString(
                                R.string.start_error_already_started
                            ))
                            AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE -> error += (" " + context?.getString(
                                R.string.start_error_too_large
                            ))
                            AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED -> error += (" " + context?.getString(
                                R.string.start_error_unsupported
                            ))
                            AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR -> error += (" " + context?.getString(
                                R.string.start_error_internal
                            ))
                            AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS -> error += (" " + context?.getString(
                                R.string.start_error_too_many
                            ))
                            // 广播超时
                            AdvertisekBroadcastReceiver.ADVERTISING_TIMED_OUT -> error =
                                    " " + context?.getString(R.string.advertising_timedout)
                            else -> error += (" " + context?.getString(R.string.start_error_unknown))
                        }
                        // The composed text only goes to the log; the listener has only been told
                        // onAdvertise(false).
                        Log.e(TAG, error)
                    }
                    /**
                     * 蓝牙状态变化监听
                     */
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        val bluetoothState =
                            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)

                        // Only STATE_OFF acts; turning on and the in-between states change nothing
                        // here.
                        if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                            BluetoothHelper.isAdvertising = false
                            perpheralListener?.onConnectChange(false)

                            // Unbinding ends the advertising service. closeAdvertise catches the
                            // error if the service is already unbound, for example after an
                            // earlier failure broadcast.
                            context?.let { closeAdvertise(it) }

                            /**
                             * 蓝牙关闭断开服务
                             */
                            gattServer?.let {
                                // The server is closed, but the field still holds it until the
                                // next setServer call replaces it.
                                it.close()
                            }
                        }

                    }

                    else -> {
                        // Reached for any action that none of the branches above match, and
                        // handled as advertising stopped.
                        perpheralListener?.onAdvertise(false)
                        BluetoothHelper.isAdvertising = false
                    }
                }
            }
        }
    }

    /**
     * 广播服务绑定的连接
     */
    private val advertiseServiceConnection: ServiceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                if (service != null) {
                    // The binder is cast to AdvertiseBinder and its service kept, so
                    // stopAdvertising can be called on it later.
                    val s: AdvertiserService.AdvertiseBinder = service as AdvertiserService.AdvertiseBinder
                    advertiseService = s.service
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // Android calls onServiceDisconnected when the bound service's process is lost,
                // not on unbindService, so this stop runs only in that case.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    advertiseService?.stopAdvertising()
                }
                advertiseService = null
            }
        }
    }

    /**
     * 发送消息给 [device]
     */
    fun notifyMessage(
        device: BluetoothDevice,
        characteUUID: String,
        message: String
    ) {
        // An unknown UUID sends nothing and returns with no signal to the caller.
        val characteristic = notifyMap[characteUUID]
        if (characteristic != null) {
            // setValue(String) stores the message's UTF-8 bytes in the shared characteristic, so
            // the last notified value stays on it for later reads.
            characteristic.setValue(message)

            // Passing false requests a notification rather than an indication; the returned result
            // is only logged.
            val resultIndication =
                gattServer?.notifyCharacteristicChanged(device, characteristic, false)
            Logger.t(TAG).i("result:$resultIndication")
        }
    }

    /**
     * 关闭广播服务
     */
    fun closeAdvertise(context: Context) {
        // unbindService throws when the connection is not bound, so a second call, such as a
        // failure broadcast followed by Bluetooth turning off, only prints a stack trace.
        try {
            context.unbindService(advertiseServiceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 内部断开连接
     */
    fun disconnect() {
        // The connection is cancelled while the server is still open, and the server is closed
        // after that. The receiver stays registered and the advertising service stays bound.
        connectedDevice?.let {
            gattServer?.cancelConnection(it)
        }
        connectedDevice = null
        gattServer?.close()
    }
}
