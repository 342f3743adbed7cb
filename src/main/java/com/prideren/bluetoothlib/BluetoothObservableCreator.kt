/*
 * Builds the RxJava observables the library uses to scan for a device, connect to it and write
 * message packets to it. Scan and connect calls bump shared id counters and pass the new id on to
 * BluetoothScanObservable or BluetoothHelper. To send, a caller first gets the write
 * characteristic from creatWriteCharacteristicObservable, then passes it with the packets to
 * creatWriteMessageObservable.
 */
package com.prideren.bluetoothlib

import android.app.Application
import android.arch.lifecycle.Lifecycle
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.text.TextUtils

import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.center.BluetoothConnectEntity
import com.prideren.bluetoothlib.center.BluetoothMessageEntity
import com.prideren.bluetoothlib.exception.BluetoothSendMessageException
import com.prideren.bluetoothlib.message.MessagePacket
import com.prideren.bluetoothlib.scan.BluetoothScanObservable
import com.prideren.bluetoothlib.scan.BluetoothScanState

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object BluetoothObservableCreator {

    private const val TAG = "ObservableCreator"

    /**
     * Incremented before each use, so the first scan gets id 1.
     */
    private var scanId = 0
    /**
     * One sequence shared by registerConnectObservable and creatConnectObservable, so each call of
     * either takes the next id.
     */
    private var connectId = 0

    fun creatWriteCharacteristicObservable(): Observable<BluetoothGattCharacteristic> {
        return Observable.create<BluetoothGattCharacteristic> { emitter ->
            if (BluetoothHelper.getWriteCharacteristic() == null) {
                // A missing characteristic ends the stream with an error instead of a value, so
                // anything chained after it never starts a write.
                emitter.onError(BluetoothSendMessageException("disconnected,writeCharacteristic is null"))
            } else {
                emitter.onNext(BluetoothHelper.getWriteCharacteristic()!!)
                emitter.onComplete()
            }
        }
    }

    /**
     * Emits at most one state and then completes: the first device whose name equals vehicleId, or
     * the complete state if that arrives first.
     */
    fun creatScanObservable(context: Context, vehicleId: String, timeout: Int): Observable<BluetoothScanState> {
        Logger.t(TAG).d("creatScanObservable,vehicleId:$vehicleId")
        scanId++
        return BluetoothScanObservable(context, scanId, timeout)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Runs on each subscription, so every scan first calls disConnectCenterModel.
                BluetoothHelper.disConnectCenterModel()
            }
            .filter {
                // scan state 3 ends the scan; otherwise only the device whose name matches the vehicle id passes
                it.scanState == BluetoothScanState.STATE_COMPLETE ||
                        (it.device != null && TextUtils.equals(vehicleId, it.device?.name))
            }
            .take(1)
    }

    fun registerConnectObservable(lifecycleOwner: Lifecycle): Observable<BluetoothConnectEntity> {
        // The lifecycle is passed through with the new id, leaving BluetoothHelper to decide when
        // the registration ends.
        connectId++
        return BluetoothHelper.registerConnectObservable(connectId, lifecycleOwner)
    }

    fun creatConnectObservable(application: Application, device: BluetoothDevice): Observable<BluetoothConnectEntity> {
        connectId++
        return BluetoothHelper.connectObservable(application, device, connectId)
    }

    fun creatWriteMessageObservable(sendPackets: ArrayList<MessagePacket>, writeCharacteristic: BluetoothGattCharacteristic): Observable<BluetoothMessageEntity> {
        return Observable.create<ArrayList<MessagePacket>> { emitter ->
            if (sendPackets.isEmpty()) {
                // An empty list fails here, so messageObservable only ever receives at least one
                // packet.
                emitter.onError(BluetoothSendMessageException("sendPackets is empty"))
            } else {
                // The whole list is emitted as one item; the flatMap then calls messageObservable
                // once for it on a new thread.
                emitter.onNext(sendPackets)
                emitter.onComplete()
            }
        }
            .observeOn(Schedulers.newThread())
            .flatMap { messagePackets -> BluetoothHelper.messageObservable(messagePackets, writeCharacteristic) }

    }

    //写入消息数据包进行异步监听，每一包返回后进行回调
    private fun transformSendMessagepacket(
        sendPackets: ArrayList<MessagePacket>,
        writeCharacteristic: BluetoothGattCharacteristic
    ) = ObservableTransformer<ArrayList<MessagePacket>, BluetoothMessageEntity> {
        return@ObservableTransformer it
            .flatMap { BluetoothHelper.messageObservable(it, writeCharacteristic) }
            .subscribeOn(Schedulers.newThread())
            .takeUntil { bluetoothMessageEntity ->
                bluetoothMessageEntity.packet?.let { receivePacket ->
                    val sendPacket = sendPackets[sendPackets.size - 1]
                    Logger.t(TAG).d("receivePacketId:${String.format("%02x", receivePacket.messageId)},sendPacketId:${String.format("%02x", sendPacket.messageId)}")
                    // The stream ends on the first reply whose messageId matches the last packet
                    // sent, e.g. 0x0a against 0x0a. Replies with a null packet fall through to
                    // false and keep it open.
                    return@takeUntil receivePacket.messageId.toInt() == sendPacket.messageId.toInt()
                }
                return@takeUntil false
            }

    }
}
