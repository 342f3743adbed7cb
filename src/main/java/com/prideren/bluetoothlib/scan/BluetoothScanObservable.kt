/*
 * Wraps a Bluetooth LE scan as an RxJava Observable that emits BluetoothScanState values. Each
 * subscription creates a Listener, hands it to the observer as its Disposable, then passes it to
 * BluetoothHelper.startLeScan with the scan id and clamped timeout. Listener callbacks forward
 * start, found-device and complete events only while not disposed. Completion or failure ends the
 * stream and disposes the listener. Disposal runs once through an atomic flag and unregisters the
 * listener by scan id.
 */
package com.prideren.bluetoothlib.scan

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.Log
import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.BluetoothHelper
import com.prideren.bluetoothlib.center.ScanListener
import com.prideren.bluetoothlib.exception.BluetoothScanException
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class BluetoothScanObservable(
    context: Context,
    private val scanId: Int,
    scanTimeout: Int
) : Observable<BluetoothScanState>() {
    /**
     * Held weakly so the observable does not keep the context alive; if the context is cleared
     * before subscription, the stream errors instead of scanning.
     */
    private val contextWeakReference: WeakReference<Context>
    private val scanTimeout: Int
    /**
     * Replaced on every subscription; onDispose checks it before unregistering.
     */
    private var scanListener: Listener? = null

    init {
        contextWeakReference = WeakReference(context)
        // Scan timeout in seconds, never below 10
        this.scanTimeout = if (scanTimeout < 10) 10 else scanTimeout
    }

    override fun subscribeActual(observer: Observer<in BluetoothScanState>) {
        scanListener = Listener(observer)
        // onSubscribe is called before any error or scan call, so the observer holds the
        // Disposable and can cancel before events arrive.
        observer.onSubscribe(scanListener!!)
        if (contextWeakReference.get() == null) {
            observer.onError(BluetoothScanException("context is null"))
        } else BluetoothHelper.startLeScan(
            contextWeakReference.get()!!,
            scanTimeout.toLong(),
            TimeUnit.SECONDS,
            scanListener!!,
            scanId
        )
    }

    inner class Listener(private val observer: Observer<in BluetoothScanState>) : Disposable, ScanListener {
        /**
         * Starts false and flips to true only once; every callback checks it before forwarding.
         */
        private val unsubscribed = AtomicBoolean()

        override fun scanStart() {
            if (!isDisposed) {
                observer.onNext(BluetoothScanState(BluetoothScanState.STATE_START))
            }
        }

        override fun onDeviceFind(
            bluetoothDevice: BluetoothDevice,
            rssi: Int,
            scanRecord: ByteArray
        ) {
            if (!isDisposed) {
                val state: BluetoothScanState =
                    BluetoothScanState(BluetoothScanState.STATE_FIND_DEVICE)
                state.device = bluetoothDevice
                observer.onNext(state)
            }
        }

        override fun scanComplete() {
            if (!isDisposed) {
                Log.d("ScanObservable", "scanComplete,scanId:$scanId")
                val state: BluetoothScanState =
                    BluetoothScanState(BluetoothScanState.STATE_COMPLETE)
                observer.onNext(state)
                // A final COMPLETE state is emitted before onComplete, then dispose unregisters
                // this listener from the helper.
                observer.onComplete()
                dispose()
            } else {
                Log.w("ScanObservable", "isDisposed scanComplete,scanId:$scanId")
            }
        }

        override fun scanFail(errorCode: Int, throwable: Throwable) {
            if (!isDisposed) {
                Logger.t("ScanObservable").w("before scanFail,scanId:$scanId")
                // No STATE_FAIL item is emitted; failure reaches the observer only through
                // onError.
                observer.onError(throwable)
                dispose()
                Logger.t("ScanObservable").e("after scanFail,scanId:$scanId")
            } else {
                Log.w("ScanObservable", "isDisposed scanFail,scanId:$scanId")
            }
        }

        override fun isDisposed(): Boolean {
            return unsubscribed.get()
        }

        override fun dispose() {
            // compareAndSet lets onDispose run at most once, even when scanComplete disposes and
            // downstream later disposes too.
            if (unsubscribed.compareAndSet(false, true)) {
                onDispose()
            }
        }

        fun onDispose() {
            Logger.t("ScanObservable").e("onDispose,scanId:$scanId")
            if (scanListener != null) {
                BluetoothHelper.removeScanlistener(scanId)
                Logger.t("ScanObservable").e("removeScanlistener,scanId:$scanId")
            }
        }

    }
}
