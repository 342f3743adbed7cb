/*
 * Turns one connection attempt into an Rx stream that completes once GATT services are found.
 * Subscribing creates a ConnectListener, hands it to the observer as its Disposable, passes it to
 * the center service's connectWithListener under connectId, and starts a 30-second timer. Service
 * callbacks reach the listener, which emits CONNECTING and CONNECTED items, then completes with
 * the discovered services or errors on failure, disconnect, an empty service list or the timeout.
 * Whichever of these ends the stream first disposes the listener, which stops the timer, removes
 * the listener from the service and clears the service reference.
 */
package com.prideren.bluetoothlib.center

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattService

import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.exception.BluetoothConnectException

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 适用场景：连接蓝牙后需要进行业务相关的操作，且操作完成后可以结束观察。
 */
internal class BluetoothConnectObservable(
        private val centerService: BluetoothLeCenterService?,
        private val bluetoothDevice: BluetoothDevice,
        private val connectId: Int
) : Observable<BluetoothConnectEntity>() {
    /**
     * Working copy of centerService; onDispose nulls it so a listener unregisters from the service
     * at most once.
     */
    private var bluetoothLeCenterService = centerService
    private var connectListener: ConnectListener? = null
    /**
     * Held across subscriptions: a new subscribe disposes the previous timer before it starts its
     * own.
     */
    private var timeoutDisposable: Disposable? = null
    override fun subscribeActual(observer: Observer<in BluetoothConnectEntity>) {
        // Each subscription, a retry too, connects through the service given at construction.
        bluetoothLeCenterService = centerService
        connectListener = ConnectListener(observer)
        // Because the observer holds the listener as its Disposable, a downstream dispose also
        // unregisters from the service.
        observer.onSubscribe(connectListener!!)
        Logger.t("ConnectObservable").i("BluetoothConnectOnceObserveable onSubscribe,connectId:$connectId")
        if (bluetoothLeCenterService == null) {
            // In this branch no listener is registered and no timer is started.
            observer.onError(BluetoothConnectException("bluetoothLeCenterService is null"))
        } else {
            bluetoothLeCenterService!!.connectWithListener(
                connectId,
                bluetoothDevice,
                connectListener!!
            )
            // 连接超时
            if (timeoutDisposable != null) {
                timeoutDisposable!!.dispose()
            }
            // After 30 seconds a stream that has not ended gets a timeout error, and its listener
            // is disposed, which unregisters it from the service.
            val listener = connectListener!!
            timeoutDisposable = timer(30, TimeUnit.SECONDS)
                    .subscribe(object : Consumer<Long> {
                        override fun accept(aLong: Long) {
                            if (!listener.isDisposed()) {
                                observer.onError(BluetoothConnectException("connect time out"))
                                listener.dispose()
                            }
                        }
                    })
        }
    }

    internal inner class ConnectListener(private val observer: Observer<in BluetoothConnectEntity>) : Disposable, CenterConnectListener {
        /**
         * Flips once from false to true; compareAndSet in dispose makes the cleanup run only once,
         * even when a callback and the timer race.
         */
        private val unsubscribed = AtomicBoolean()

        override fun onConnecting() {
            if (!isDisposed()) {
                observer.onNext(BluetoothConnectEntity(BluetoothConnectEntity.STATE_CONNECTING))
            }
        }

        override fun onConnected() {
            if (!isDisposed()) {
                observer.onNext(BluetoothConnectEntity(BluetoothConnectEntity.STATE_CONNECTED))
            }
        }

        override fun onConnecteFail(error: String) {
            Logger.t("ConnectObservable").e("onConnecteFail,connectId:" + connectId)
            if (!isDisposed()) {
                observer.onError(BluetoothConnectException(error))
                dispose()
            }
        }

        override fun onDisconnected() {
            Logger.t("ConnectObservable").w("onDisconnected,connectId:" + connectId)
            if (!isDisposed()) {
                // As with a failure, dispose() unregisters the listener and stops the timeout.
                observer.onError(BluetoothConnectException("disconnected when connecting"))
                dispose()
            }
        }

        override fun gatterServicesDiscovery(serviceList: List<BluetoothGattService>?) {
            if (!isDisposed()) {
                // A null or empty list ends the stream with an error instead of a
                // STATE_SERVICE_DISCOVER item.
                if (serviceList != null && !serviceList.isEmpty()) {
                    val entity = BluetoothConnectEntity(BluetoothConnectEntity.STATE_SERVICE_DISCOVER)
                    entity.serviceList = serviceList
                    observer.onNext(entity)
                    // The single discovery item is followed by completion, so any later callbacks
                    // are dropped by the isDisposed checks.
                    observer.onComplete()
                    dispose()
                } else {
                    observer.onError(BluetoothConnectException("serviceList is empty"))
                    dispose()
                }
            }
        }

        override fun isDisposed(): Boolean {
            return unsubscribed.get()
        }

        override fun dispose() {
            if (unsubscribed.compareAndSet(false, true)) {
                onDispose()
            }
        }

        private fun onDispose() {
            Logger.t("ConnectObservable").w("onDispose,connectId:" + connectId)
            // Stops the pending timeout so it cannot emit an error after the stream has ended.
            timeoutDisposable?.dispose()
            if (bluetoothLeCenterService != null) {
                if (connectListener != null) {
                    // Removal goes by connectId, not by listener instance.
                    bluetoothLeCenterService!!.removeBluetoothStateListener(connectId)
                }
                bluetoothLeCenterService = null
            }
        }
    }
}
