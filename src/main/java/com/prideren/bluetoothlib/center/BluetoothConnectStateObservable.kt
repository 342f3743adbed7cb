/*
 * Exposes the connection state changes for one connectId as a stream that does not end on its own.
 * Subscribing creates a ConnectListener, registers this object with the lifecycle if one was
 * given, and registers the listener with the center service's state listeners. Failures and
 * disconnects both become STATE_DISCONNECTED items rather than errors, and service discovery is
 * not reported. The stream stops when the subscriber disposes or when the lifecycle reaches
 * ON_DESTROY; disposal unregisters the listener from the service and removes this observer from
 * the lifecycle.
 */
package com.prideren.bluetoothlib.center

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.bluetooth.BluetoothGattService
import android.util.Log

import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.exception.BluetoothConnectException

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * 适用场景：  1.获取连接状态；
 * 2.需要在多个连接阶段进行操作。
 */
internal class BluetoothConnectStateObservable(
        private val connectId: Int, private var lifecycleOwner: Lifecycle?,
        private var bluetoothLeCenterService: BluetoothLeCenterService?
) : Observable<BluetoothConnectEntity>(), LifecycleObserver {
    /**
     * Holds the latest subscription's listener; ON_DESTROY disposes only this one.
     */
    private var connectListener: ConnectListener? = null

    override fun subscribeActual(observer: Observer<in BluetoothConnectEntity>) {
        connectListener = ConnectListener(observer)
        if (lifecycleOwner != null) {
            // Registered before onSubscribe so that ON_DESTROY can dispose the listener from then
            // on.
            lifecycleOwner!!.addObserver(this)
        }
        observer.onSubscribe(connectListener!!)
        if (bluetoothLeCenterService == null) {
            observer.onError(BluetoothConnectException("bluetoothLeCenterService is null"))
        } else {
            bluetoothLeCenterService!!.registerBluetoothStateListener(
                connectId,
                connectListener!!
            )
        }
    }

    /**
     * The library's MainThreadDisposable runs onDispose once, on the main thread, whichever thread
     * calls dispose.
     */
    internal inner class ConnectListener(private val observer: Observer<in BluetoothConnectEntity>) : MainThreadDisposable(), CenterConnectListener {
        override fun onConnecting() {
            if (!isDisposed) {
                observer.onNext(BluetoothConnectEntity(BluetoothConnectEntity.STATE_CONNECTING))
            }
        }

        override fun onConnected() {
            if (!isDisposed) {
                observer.onNext(BluetoothConnectEntity(BluetoothConnectEntity.STATE_CONNECTED))
            }
        }

        override fun onConnecteFail(error: String) {
            Logger.t("ConnectStateOb").e("onConnecteFail,connectId:" + connectId)
            if (!isDisposed) {
                // A failure becomes a DISCONNECTED item, and the stream stays open for later state
                // changes.
                observer.onNext(BluetoothConnectEntity(BluetoothConnectEntity.STATE_DISCONNECTED))
            }
        }

        override fun onDisconnected() {
            Logger.t("ConnectStateOb").w("onDisconnected,connectId:" + connectId)
            if (!isDisposed) {
                observer.onNext(BluetoothConnectEntity(BluetoothConnectEntity.STATE_DISCONNECTED))
            }
        }

        override fun gatterServicesDiscovery(serviceList: List<BluetoothGattService>?) {}
        override fun onDispose() {
            Logger.t("ConnectStateOb").w("removeBluetoothStateListener,connectId:" + connectId)
            if (bluetoothLeCenterService != null) {
                if (connectListener != null) {
                    bluetoothLeCenterService!!.removeBluetoothStateListener(connectId)
                }
                // Once this is cleared, any new subscription receives the service-null error.
                bluetoothLeCenterService = null
                if (lifecycleOwner != null) {
                    lifecycleOwner!!.removeObserver(this@BluetoothConnectStateObservable)
                }
                // Cleared together with the service, so a later subscribe no longer attaches to
                // the lifecycle.
                lifecycleOwner = null
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.w(
            "ConnectStateOb",
            "onStart,connectId:$connectId"
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        Log.w(
            "ConnectStateOb",
            "onDestory,connectId:$connectId"
        )
        // Tying disposal to ON_DESTROY unregisters the service listener when the owner is
        // destroyed, even if the subscriber never disposes.
        if (connectListener != null) {
            connectListener!!.dispose()
        }
    }
}
