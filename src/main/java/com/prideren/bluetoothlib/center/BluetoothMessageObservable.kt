/*
 * Sends one message, already split into packets, over a GATT characteristic as an RxJava
 * Observable that emits one success entity and then completes, or else errors. Subscribing
 * registers a MessageListener with the center service under the message id and writes the first
 * packet. Each sendNextPacket callback drops the packet just written and writes the next one.
 * Every write restarts a five-second timer, and if it expires the exchange fails. Disposing the
 * listener cancels the timer, unregisters the id and releases the service and characteristic
 * references.
 */
package com.prideren.bluetoothlib.center

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.BluetoothHelper
import com.prideren.bluetoothlib.logByteArray
import com.prideren.bluetoothlib.exception.BluetoothException
import com.prideren.bluetoothlib.exception.BluetoothSendMessageException
import com.prideren.bluetoothlib.message.BluetoothMessageDecoder
import com.prideren.bluetoothlib.message.BluetoothMessageEncoder
import com.prideren.bluetoothlib.message.MessagePacket

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 蓝牙发送消息的核心类
 * 包含了write的操作
 */
class BluetoothMessageObservable(private var centerService:BluetoothLeCenterService?,
                                 private val messageId: Int,
                                 packets:ArrayList<MessagePacket>,
                                 private var writeCharacteristic:BluetoothGattCharacteristic?):Observable<BluetoothMessageEntity>() {

    /**
     * The packet most recently written; sendNextPacket removes exactly this one from sendPackets
     * before writing the next.
     */
    private var packet: MessagePacket? = null
    /**
     * Queue of packets still to send, copied from the constructor list so that removals leave the
     * caller's list untouched; its head is the packet in flight.
     */
    private val sendPackets = ArrayList<MessagePacket>()
    /**
     * Handle of the timeout for the packet in flight, replaced on every write.
     */
    private var timeoutDisposable: Disposable? = null
    private var listener: MessageListener?=null

    init {
        sendPackets.addAll(packets)
    }

    override fun subscribeActual(observer: Observer<in BluetoothMessageEntity>) {
        // The listener doubles as the subscriber's Disposable, so disposing the subscription
        // unregisters the id and cancels the timeout.
        val listener=MessageListener(observer)
        this.listener=listener
        observer.onSubscribe(listener)
        val service=centerService
        if (service==null){
            // No listener has been registered yet on this path, so the error is sent without a
            // dispose.
            observer.onError(BluetoothSendMessageException("bluetoothLeCenterService is null"))
        }else{
            // The id is logged as at least two hex digits, for example 10 becomes 0a.
            Log.i("MessageObservable","registerMessageListener,messageId:"+String.format("%02x",messageId))
            service.registerMessageListener(messageId,listener)
            // The listener is already registered here, so an empty list ends in onError and then
            // disposes the listener, which unregisters it.
            if (sendPackets.isEmpty()){
                observer.onError(BluetoothSendMessageException("sendPackets is empty"))
                listener.dispose()
            }else{
                writePacket(sendPackets[0])
            }
        }

    }

    /**
     * Encodes one packet and writes it through BluetoothHelper, which reports back to the
     * listener; the characteristic and listener must still be set, since both are forced non-null
     * here.
     */
    private fun writePacket(messagePacket: MessagePacket){
        //切换包前先取消上一个包的超时计时
        if (timeoutDisposable != null) {
            timeoutDisposable?.dispose()
        }
        //写入前开启一个定时事件，超时会中断本次收发，并移除监听
        timeoutDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribe {
                    // Reached only if no reply arrives and no later write replaces this timer
                    // within five seconds; writeMessageFail errors the observer, and the dispose
                    // that follows finds the listener already disposed.
                    listener?.writeMessageFail("receive timeout,messageId:${String.format("%02x", messageId)}")
                    Log.w("MessageObservable", "receive timeout,messageId:${String.format("%02x", messageId)}")
                    listener?.dispose()
                }
        // Records the head of the queue as the in-flight packet, which sendNextPacket will remove.
        packet=sendPackets[0]
        val messageByte = BluetoothMessageEncoder.getMessageByte(messagePacket)
        logByteArray("MessageObservable", "写入数据", messageByte)
        //数据的接收通过CenterMessageListener
        BluetoothHelper.writeMessage(writeCharacteristic!!, messageByte,listener!!,messageId)
    }

    /**
     * Bridges the callbacks for this messageId to the observer; the isDisposed checks let only one
     * terminal event reach it.
     */
    inner class MessageListener(private val observer: Observer<in BluetoothMessageEntity>) : Disposable, CenterMessageListener {
        private val unsubscribed=AtomicBoolean()

        override fun dispose() {
            // compareAndSet lets only the first dispose call run clear, whether it comes from the
            // timer, an error, a reply or the subscriber.
            if (unsubscribed.compareAndSet(false, true)) {
                clear()
            }
        }


        override fun isDisposed()= unsubscribed.get()

        /**
         * Example: with packets A, B and C, each call removes the head and writes the next one;
         * after C is removed the queue is empty, nothing is written, and the exchange waits for
         * receiveMessage or the timeout.
         */
        override fun sendNextPacket() {
            if (!sendPackets.isEmpty()){
                sendPackets.remove(packet!!)
                if (!sendPackets.isEmpty()){
                    writePacket(sendPackets[0])
                }
            }
        }

        override fun receiveError(exception: BluetoothException) {
            Logger.t("MessageObservable").w("writeMessageFail:${exception.message},messageId:${String.format("%02x",messageId)}")
            if (!isDisposed){
                observer.onError(exception)
                dispose()
            }
        }

        override fun receiveMessage(message: MessagePacket) {
            if (!isDisposed){
                val entity=BluetoothMessageEntity(BluetoothMessageEntity.STATE_SUCCESS)
                entity.packet=message
                // The timeout is cancelled before emitting, so a late timer cannot turn a
                // delivered reply into an error.
                timeoutDisposable?.dispose()
                observer.onNext(entity)
                observer.onComplete()
                dispose()
                Logger.t("MessageObservable").i("after receiveMessage,messageId:${String.format("%02x",messageId)}")
            }
        }

        override fun writeMessageFail(error: String) {
            Logger.t("MessageObservable").w("writeMessageFail:$error,messageId:${String.format("%02x",messageId)}")
            if (!isDisposed){
                observer.onError(BluetoothSendMessageException(error))
                dispose()
            }
        }
        /**
         * When the service reference is already gone, the id is unregistered through
         * BluetoothMessageDecoder instead.
         */
        fun clear(){
            Logger.t("MessageObservable").w("dispose,messageId:${String.format("%02x",messageId)}")
            timeoutDisposable?.dispose()
            if (centerService!=null){
                centerService?.unregisterMessageListener(messageId)
                centerService=null
            }else{
                BluetoothMessageDecoder.unregisterMessageListener(messageId)
            }
            writeCharacteristic=null
        }
    }
}
