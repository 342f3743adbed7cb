/*
 * Acts as a single entry point for Bluetooth LE, covering scanning, connecting and messaging as a
 * central, and advertising as a peripheral. For scans, callers register listeners by id in a
 * shared map. One platform scan runs at a time, using the legacy callback below Lollipop and
 * BluetoothLeScanner otherwise. Each newly seen address goes to every listener, and the scan ends
 * on a timer or on failure in stopLeScan, which also drops all listeners. Connect and message
 * Observables run against BluetoothLeCenterService, which createGeneralObservable starts and binds
 * on first subscription, and one permit serializes message flows. A shared adapter-state receiver
 * fails scans and clears cached devices when Bluetooth turns off, and clear() unbinds and
 * unregisters it.
 */
package com.prideren.bluetoothlib

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.Lifecycle
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.support.annotation.RequiresApi
import android.util.Log
import android.widget.Toast

import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.advertise.AdvertiseOption
import com.prideren.bluetoothlib.advertise.AdvertiserConnector
import com.prideren.bluetoothlib.advertise.PerpheralListener
import com.prideren.bluetoothlib.center.BluetoothConnectEntity
import com.prideren.bluetoothlib.center.BluetoothConnectObservable
import com.prideren.bluetoothlib.center.BluetoothConnectStateObservable
import com.prideren.bluetoothlib.center.BluetoothLeCenterService
import com.prideren.bluetoothlib.center.BluetoothMessageEntity
import com.prideren.bluetoothlib.center.BluetoothMessageObservable
import com.prideren.bluetoothlib.center.CenterConnectListener
import com.prideren.bluetoothlib.center.CenterMessageListener
import com.prideren.bluetoothlib.center.ScanListener
import com.prideren.bluetoothlib.exception.BluetoothConnectException
import com.prideren.bluetoothlib.exception.BluetoothException
import com.prideren.bluetoothlib.exception.BluetoothNotOpenException
import com.prideren.bluetoothlib.exception.BluetoothScanException
import com.prideren.bluetoothlib.message.BluetoothMessageDecoder
import com.prideren.bluetoothlib.message.MessagePacket

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds process-wide state in a Kotlin object, so every caller shares one service binding, one
 * scan session, one listener map and one write permit.
 */
@SuppressLint("StaticFieldLeak")
object BluetoothHelper {

    internal val TAG = BluetoothHelper::class.java.simpleName
    /**
     * Set when the binder arrives in onServiceConnected and nulled in onServiceDisconnected;
     * callers that use it with !! assume binding has finished.
     */
    internal var centerService: BluetoothLeCenterService? = null
    /**
     * Replaced on every startBindServiceAndDo call, and clear() passes the latest instance to
     * unbindService.
     */
    private lateinit var centerServiceConnection: ServiceConnection
    /**
     * A single non-null token that doCall emits, since RxJava 2 Observables may not emit null.
     */
    private val any = Any()


    /**
     * Kept as a weak reference so this object does not pin an Activity or Application;
     * connectObservable and openDiscoverablePeripheralModel replace it, and clear() and
     * disConnectPeripheralModel unregister the receiver through it.
     */
    @SuppressLint("StaticFieldLeak")
    internal var mContext: WeakReference<Context>? = null

    /**
     * Set true when the service connects and false on disconnect or clear();
     * createGeneralObservable reads it to decide whether binding must happen before the work runs.
     */
    @Volatile
    internal var bound = AtomicBoolean(false)

    /**
     * Work run once the service is available; a false return or a thrown exception is turned into
     * an error on the subscriber.
     */
    interface ServiceBoundCallback {
        @Throws(Exception::class)
        fun onServiceBoundResult(): Boolean
    }

    /**
     * Invoked only after centerService.initialize() returned true.
     */
    interface ServiceConnectedCallback {
        fun onServiceConnected()
    }


    /**
     * Devices seen in the current scan, keyed by MAC address; startLeScan clears it, so each
     * address is announced to listeners at most once per scan session.
     */
    internal val scanDeives = HashMap<String, BluetoothDevice>()
    /**
     * Keyed by device name rather than address; filled by connectObservable and emptied when the
     * service disconnects or Bluetooth turns off.
     */
    internal val connectDeviceMap = HashMap<String, BluetoothDevice>()

    /**
     * Scan listeners keyed by caller-chosen scan id; a ConcurrentHashMap lets the callbacks
     * iterate while other threads add or remove entries.
     */
    internal val mScanListeners = ConcurrentHashMap<Int, ScanListener>()
    /**
     * One permit, so at most one message Observable from messageObservable holds the write path at
     * a time.
     */
    internal val writeSemaphore = Semaphore(1)
    @Volatile
    private var scanning: AtomicBoolean = AtomicBoolean(false)
    /**
     * Built on first read and then cached, so the same instance reaches both startScan and
     * stopScan, as the platform requires for stopping a scan.
     */
    private var scanCallback: ScanCallback? = null
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    get() {
        if (null == field) {
            field = buildScanCallback()
        }
        return field
    }
    /**
     * Cached like scanCallback and built once by buildScanFilters.
     */
    private var scanFilters: List<ScanFilter>? = null
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    get() {
        if (null == field) {
            field = buildScanFilters()
        }
        return field
    }
    private var scanSettings: ScanSettings? = null
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    get() {
        if (null == field) {
            field = buildScanSettings()
        }
        return field
    }

    /**
     * Pre-Lollipop scan callback, created lazily so one instance is shared by startLeScan and
     * stopLeScan.
     */
    private val leScanListener by lazy {
        BluetoothAdapter.LeScanCallback { bluetoothDevice, rssi, scanRecord ->
            if (scanDeives[bluetoothDevice.address] == null) {
                Log.d(TAG, "发现设备:" + bluetoothDevice.address + " ,name:" + bluetoothDevice.name + ",listener:" + mScanListeners.size)
                for (entry in mScanListeners) {
                    entry.value.onDeviceFind(bluetoothDevice, rssi, scanRecord)
                }
            }
            // Stored on every result, so a later advertisement from the same address is not
            // re-announced.
            scanDeives[bluetoothDevice.address] = bluetoothDevice
        }
    }


    /**
     * The callback reports failures to every listener before stopping the scan, and
     * stopLeScan(true) skips scanComplete in that case.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun buildScanCallback(): ScanCallback {
        return object : ScanCallback() {
            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                for (entry in mScanListeners) {
                    entry.value.scanFail(
                        errorCode, BluetoothScanException("onScanFailed,errorCode:$errorCode")
                    )

                }
                stopLeScan(true)
            }

            /**
             * Follows the same rule as the legacy callback: listeners hear about an address only
             * on its first result in the session, along with its RSSI.
             */
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                if (result != null && result.device != null) {
                    val bluetoothDevice = result.device
                    // Passes the raw advertisement bytes through so listeners can parse the
                    // advertised data themselves.
                    val scanRecord = result.scanRecord!!.bytes
                    if (scanDeives[bluetoothDevice.address] == null) {
                        Log.d(
                            TAG,
                            "发现设备:" + bluetoothDevice.address + " ,name:" + bluetoothDevice.name + ",listener:" + mScanListeners.size
                        )
                        for (entry in mScanListeners) {
                            entry.value.onDeviceFind(bluetoothDevice, result.rssi, scanRecord)
                        }
                    }
                    scanDeives[bluetoothDevice.address] = bluetoothDevice
                }
            }
        }
    }


    /**
     * Low-latency mode favors quick discovery over battery use.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun buildScanSettings(): ScanSettings {
        val builder = ScanSettings.Builder()
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        // Aggressive matching and all-matches callbacks need API 23, so they are set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        }
        // On API 26 and above, legacy mode limits results to legacy advertisements, which leaves
        // out extended advertising.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setLegacy(true)
        }
        return builder.build()
    }

    /**
     * Returns one filter with no criteria set, which does not narrow the results.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun buildScanFilters(): List<ScanFilter> {
        return listOf(ScanFilter.Builder().build())
    }

    /**
     * Set only when notifyWriteCharacteristic enables notification successfully, and cleared by
     * clearWriteCharacteristic.
     */
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Timer subscription that ends the current scan; stopLeScan disposes and nulls it.
     */
    private var scanDisposable: Disposable? = null

    /**
     * Tracks connection outcome only through connectSuccess() and connectFail(), each a
     * compareAndSet that behaves like a plain set.
     */
    @Volatile
    private var connectSuccess: AtomicBoolean = AtomicBoolean(false)

    private fun log(log: String) {
        Log.d(TAG, log)
    }

    /**
     * Starts the service as well as binding it, so the service can outlive the binding, then waits
     * for the binder before handing control to callback.
     */
    internal fun startBindServiceAndDo(context: Application, callback: ServiceConnectedCallback) {
        val intent = Intent(context, BluetoothLeCenterService::class.java)
        centerServiceConnection = object : ServiceConnection {
            // This runs when the service connection is lost, so it tears down everything tied to
            // the service: the receiver, the bound flag, the GATT connection, the music resource
            // and the cached connected devices.
            override fun onServiceDisconnected(name: ComponentName?) {
                Logger.t(TAG).e("centerServiceConnection onServiceDisconnected!")
                try {
                    // Unregistering a receiver that is not registered throws, so the error is
                    // caught and only printed.
                    mContext?.get()?.unregisterReceiver(bluetoothStateReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bound.compareAndSet(true, false)
                centerService?.disconnect()
                centerService?.releaseMusic()
                centerService = null
                connectDeviceMap.clear()
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                Log.i(TAG, "onServiceConnected service.")
                // Bound is marked true as soon as the binder arrives, even before initialize() is
                // checked.
                bound.compareAndSet(false, true)
                if (null != service) {
                    centerService =
                        (service as BluetoothLeCenterService.BluetoothLeCenterServiceBinder).service
                    val intent = IntentFilter()
                    intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                    // Registered with the Application passed in, while other paths unregister
                    // through mContext.
                    context.registerReceiver(bluetoothStateReceiver, intent)

                    // If initialization fails, a toast is shown and callback is not invoked.
                    if (!centerService!!.initialize()) {
                        Logger.t(TAG).e("Unable to initialize Bluetooth")
                        if (null != mContext) {
                            Toast.makeText(
                                mContext!!.get(),
                                "蓝牙连接服务启动失败",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        callback.onServiceConnected()
                    }
                }
            }
        }
        // startService is called before bindService so the service is both started and bound.
        context.startService(intent)
        context.bindService(intent, centerServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * With a null callback this only emits the token and completes; otherwise the callback's
     * result decides whether an error is signalled.
     */
    internal fun doCall(callback: ServiceBoundCallback?, emitter: ObservableEmitter<Any>) {
        try {
            if (callback != null) {
                val result: Boolean = callback.onServiceBoundResult()
                //服务实例未初始化成功时回调错误
                if (!result) {
                    emitter.onError(BluetoothConnectException("BluetoothSerice connect init fail!"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
        emitter.onNext(any)
        emitter.onComplete()
    }

    /**
     * Cold Observable: the bound check and any binding happen per subscription, on a new thread.
     */
    private fun createGeneralObservable(
        context: Application,
        callback: ServiceBoundCallback?
    ): Observable<Any> {
        return Observable.create(ObservableOnSubscribe<Any> { emitter ->
            Log.i(TAG, "bound:" + bound.get())
            //当前未绑定过服务
            if (!bound.get()) {

                // The work is deferred into the connection callback, so doCall runs only after
                // onServiceConnected and a successful initialize().
                startBindServiceAndDo(context, object : ServiceConnectedCallback {
                    override fun onServiceConnected() {
                        doCall(callback, emitter)
                    }

                })
            } else {
                // Service already bound, so the work runs right away on the subscribing thread.
                doCall(callback, emitter)
            }
        }).subscribeOn(Schedulers.newThread())
    }

    //检查手机是否存在获取蓝牙适配器对象
    fun checkBluetooth(): Boolean {
        // Reflects only whether the device has a default adapter, not whether Bluetooth is turned
        // on.
        return bluetoothAdapter != null
    }

    /**
     * Looked up once and cached; null on devices without Bluetooth.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * The user's answer returns to the activity's onActivityResult with requestCode; nothing
     * happens if Bluetooth is already on.
     */
    fun openBluetooth(activity: Activity, requestCode: Int) {
        if (bluetoothAdapter == null) {
            Logger.t(TAG).e("bluetoothAdapter is null")
            return
        }
        if (!bluetoothAdapter!!.isEnabled) {
            activity.startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                requestCode
            )
        }
    }

    /**
     * Same check without a result callback, so the caller cannot learn whether the user enabled
     * Bluetooth.
     */
    fun openBluetooth(context: Context) {

        if (bluetoothAdapter == null) {
            Logger.t(TAG).e("bluetoothAdapter is null")
            return
        }
        if (!bluetoothAdapter!!.isEnabled) {
            context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            return
        }
    }

    /**
     * Reports unsupported platform, manager or adapter through listener.onAdvertiseFail before any
     * advertising begins.
     */
    fun openDiscoverablePeripheralModel(
        context: Context,
        advertiseOption: AdvertiseOption,
        listener: PerpheralListener
    ) {
        // Peripheral APIs need Lollipop, so older releases fail at once with
        // ERROR_PERIPHERAL_NOT_SUPPORT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            listener.onAdvertiseFail(BluetoothException(BluetoothException.ERROR_PERIPHERAL_NOT_SUPPORT, "not support peripheral model"))
            return
        }
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (bluetoothManager != null) {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter!!.isEnabled) {
                    // The previous weak reference is cleared and replaced, so later unregister
                    // calls go through this context.
                    mContext?.clear()
                    mContext = WeakReference(context)
                    val intent = IntentFilter()
                    intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                    context.registerReceiver(bluetoothStateReceiver, intent)
                    AdvertiserConnector.startPeripheralModel(
                        context,
                        bluetoothManager,
                        advertiseOption,
                        listener
                    )

                } else {
                    // When Bluetooth is off, this only asks the user to enable it; listener gets
                    // no callback and advertising is not started, so the caller must call again.
                    context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                }
            } else {
                listener.onAdvertiseFail(BluetoothException(BluetoothException.ERROR_BLUETOOTH_NOT_SUPPORT, "bluetoothAdapter is null"))
                Logger.t(TAG).e("bluetoothAdapter is null")
            }
        } else {
            listener.onAdvertiseFail(BluetoothException(BluetoothException.ERROR_BLUETOOTH_NOT_SUPPORT, "bluetoothManager is null"))
        }
    }

    /**
     * Only forwards to AdvertiserConnector.closeAdvertise.
     */
    fun closeDiscoverablePeripheralModel(context: Context) {
        AdvertiserConnector.closeAdvertise(context)
    }


    /**
     * One physical scan at a time: a call during an active scan only adds its listener and calls
     * scanStart. Example: id 1 starts with 10 s, id 2 joins at 3 s, and both get scanComplete at
     * 10 s from the first timer.
     */
    fun startLeScan(
        context: Context,
        delay: Long,
        timeUnit: TimeUnit,
        scanListener: ScanListener,
        scanId: Int
    ) {
        // An existing id keeps its first listener; a new listener passed under the same id is
        // ignored.
        if (!mScanListeners.containsKey(scanId)) {
            mScanListeners[scanId] = scanListener
            Logger.t(TAG).d("add scanListener.scId:$scanId,delay:$delay")
        }
        // Every registered listener, not just the new one, gets scanFail(-1, ...) here, and all
        // listeners stay in the map.
        if (bluetoothAdapter == null) {
            Logger.t(TAG).e("bluetoothAdapter is null")
            for (it: MutableMap.MutableEntry<Int, ScanListener> in mScanListeners) {
                val scanListenerIn: ScanListener = it.value
                val scanId: Int = it.key
                Log.e(
                    TAG,
                    "bluetoothAdapter is null,listener:" + mScanListeners.size + ",messageId:" + scanId
                )
                scanListenerIn.scanFail(-1, BluetoothException(BluetoothException.ERROR_BLUETOOTH_NOT_SUPPORT, "bluetooth not support"));
            }
            return
        }
        // Asks the user to enable Bluetooth and fails all registered listeners, without starting a
        // scan.
        if (!bluetoothAdapter!!.isEnabled) {
            context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            for (it: MutableMap.MutableEntry<Int, ScanListener> in mScanListeners) {
                val scanListenerIn: ScanListener = it.value
                val scanId: Int = it.key
                Logger.t(TAG)
                    .e("bluetooth not open,listener:" + mScanListeners.size + ",messageId:" + scanId)
                scanListenerIn.scanFail(-1, BluetoothNotOpenException());
            }
            return
        }
        // Runs before the scanning check, so listeners already in an active scan get scanStart
        // again.
        for (it in mScanListeners) {
            it.value.scanStart()
        }


        //已在扫描中时不再重复开始扫描
        if (scanning.get()) {
            return

        }
        // The flag is raised before the platform scan starts, so overlapping calls return at the
        // check above.
        scanning.compareAndSet(false, true)
        // A new session starts with an empty seen-device map, so every device is announced again.
        scanDeives.clear()
        // Picks the pre-Lollipop adapter callback or the BluetoothLeScanner with the lazily built
        // filters, settings and callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            bluetoothAdapter!!.startLeScan(leScanListener)

        } else {
            bluetoothAdapter!!.bluetoothLeScanner.startScan(
                scanFilters, scanSettings, scanCallback
            )
        }
        // The countdown stops the scan without error after delay in timeUnit, and the stop runs on
        // the main thread.
        Logger.t(TAG).d("start scan countdown.scId:$scanId,delay:$delay")
        //开始倒计时
        scanDisposable = Flowable.timer(delay, timeUnit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { stopLeScan(false) }
    }

    /**
     * stopError true means the caller has already sent scanFail, so scanComplete is skipped;
     * either way the timer, platform scan and all listeners are dropped.
     */
    fun stopLeScan(stopError: Boolean) {
        Logger.t(TAG).w("stop scan!")
        // Stopping while idle returns early, so a timer firing after a failure stop, or a repeated
        // stop, does nothing.
        if (!scanning.get()) { //未开始时,结束扫描为无效操作.
            return
        }
        if (scanning.get()) {
            scanning.compareAndSet(true, false)
        }
        // Only a normal stop, meaning the timer, announces completion.
        if (!stopError) {
            Log.d(TAG, "扫描结束+,listener:" + mScanListeners.size)
            for (entry in mScanListeners.entries) {
                entry.value.scanComplete()
            }
        }
        //预先设置的倒计时订阅
        scanDisposable?.dispose()
        // Stops through the same cached callback object that started the scan.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            bluetoothAdapter?.stopLeScan(leScanListener)
        } else {
            if (scanCallback != null && bluetoothAdapter?.bluetoothLeScanner != null) {
                bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
            }
        }
        scanDisposable = null
        // All listeners are removed, so callers must register again through startLeScan for the
        // next scan.
        mScanListeners.clear()
    }

    /**
     * Lets one caller leave a running scan without stopping it for the others.
     */
    fun removeScanlistener(scanId: Int) {
        mScanListeners.remove(scanId)
        Log.d(
            TAG,
            "removeScanlistener,scanId:" + scanId + ",listener:" + mScanListeners.size
        )
    }


    /**
     * Emits connection states for device and completes after the service-discovered state.
     * Binding, if needed, runs first on a new thread, then the connect Observable is built on the
     * main thread.
     */
    fun connectObservable(context: Application,device: BluetoothDevice,connectId: Int): Observable<BluetoothConnectEntity>{
        Logger.t(TAG).i("connect with listener,address:${device.address},name:${device.name}")
        val name = device.name
        // Stored by name so getConnectedDevice can find it later by that name.
        connectDeviceMap[name] = device
        if (mContext!=null){
            mContext!!.clear()
        }
        // The Application replaces the weak context, which later unregister and unbind calls use.
        mContext = WeakReference(context)
        // A null callback makes doCall emit once right after binding, which triggers the flatMap
        // below.
        return createGeneralObservable(context, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap {
                      // centerService is read here, after binding has finished, not when
                      // connectObservable is called.
                      BluetoothConnectObservable(centerService!!, device,connectId)
                                .doOnNext({ t: BluetoothConnectEntity ->
                                    Logger.t(TAG).i("doOnNext,connectEntity:${t.state},connectId:${connectId}")
                                })
                                .doOnError({ t: Throwable ->
                                    Logger.t(TAG).e("doOnError,connectId:${connectId}")
                                })
                                .takeUntil { t -> t.state == BluetoothConnectEntity.STATE_SERVICE_DISCOVER}
                          .doFinally {
                              Logger.t(TAG).i("doFinally,connectId:${connectId}")
                          }


                    }

    }

    /**
     * 监听连接状态,centerService为空时直接返回错误.
     * */
    fun registerConnectObservable(connectId: Int,lifecycleOwner: Lifecycle):Observable<BluetoothConnectEntity>{
        // Without a service, subscribers get an immediate BluetoothConnectException instead of a
        // state stream.
        val observable:Observable<BluetoothConnectEntity> = if (centerService == null) {
            Observable.create {
                it.onError(BluetoothConnectException("centerService is null"))
            }
        }else{
            BluetoothConnectStateObservable(connectId,lifecycleOwner, centerService!!)
        }
        return observable
    }

    //内部获取锁实现
    @Throws(InterruptedException::class)
    fun messageObservable(sendPackets:ArrayList<MessagePacket>, bluetoothGattCharacteristic: BluetoothGattCharacteristic): Observable<BluetoothMessageEntity> {
        // The id comes from the last packet; with no packets it falls back to the current time in
        // milliseconds, truncated to its low 32 bits by toInt().
        val messageId: Int = if (sendPackets.isNotEmpty()) {
            val messagePacket: MessagePacket = sendPackets[sendPackets.size - 1]
            messagePacket.messageId
        } else {
            System.currentTimeMillis().toInt()
        }
        // %02x prints the id in hex with at least two digits; for example, 5 logs as 05 and 255
        // logs as ff.
        Log.d(TAG, "准备获取锁,创建Observable,messageId:" + String.format("%02x", messageId))
        // The permit is taken on the calling thread while the Observable is being built, not when
        // it is subscribed. A second caller blocks here until the earlier message stream
        // terminates or is disposed, so only one message flow writes at a time.
        // Without a bound service this throws before the permit is taken.
        val service = centerService!!
        writeSemaphore.acquire()
        Log.i(TAG, "已经获取锁,创建Observable,messageId:" + String.format("%02x", messageId))
        return BluetoothMessageObservable(service,messageId,sendPackets,bluetoothGattCharacteristic).doFinally(
            {
                Log.d(TAG, "释放锁,doFinally,messageId:" + String.format("%02x", messageId));
                writeSemaphore.release()
            }
        )
    }

    /**
     * Writes only if canWrite accepts the characteristic; otherwise the failure is reported
     * through BluetoothMessageDecoder.writeFail under the same messageId.
     */
    fun writeMessage(
        characteristic: BluetoothGattCharacteristic,
        byteArray: ByteArray,
        listener: CenterMessageListener,
        messageId: Int
    ) {
        // The value is set on the characteristic before the service writes it, so the write sends
        // byteArray.
        if (canWrite(characteristic)) {
            val set = characteristic.setValue(byteArray)
            Log.i(TAG, "写入:" + set)
            centerService?.writeCharacteristic(messageId, characteristic)
        } else {
            BluetoothMessageDecoder.writeFail(messageId, "characteristic can not write")
        }
    }

    /**
     * Does nothing if canRead rejects the characteristic or no service is bound; the read result
     * comes back through the service.
     */
    fun readMessage(characteristic: BluetoothGattCharacteristic) {
        if (canRead(characteristic)) {
            centerService?.readCharacteristic(characteristic)
        }
    }

    /**
     * Returns false when the characteristic cannot notify or no service is bound, and stores it as
     * the write characteristic only on success.
     */
    fun notifyWriteCharacteristic(characteristic: BluetoothGattCharacteristic,enable: Boolean): Boolean {
        //判断是否可以通知
        if (canNotify(characteristic)) {
            //打开写的通知
            val result: Boolean = if (centerService != null)
                centerService!!.setCharacteristicNotification(characteristic, enable) else false
            if(result){
                writeCharacteristic = characteristic
            }
            return result
        }
        return false
    }

    fun getWriteCharacteristic(): BluetoothGattCharacteristic?{
        return writeCharacteristic
    }

    fun clearWriteCharacteristic(){
        writeCharacteristic = null
    }

    fun connectSuccess() {
        connectSuccess.compareAndSet(false, true)
    }

    fun connectFail() {
        connectSuccess.compareAndSet(true, false)
    }

    fun getConnectSuccess(): Boolean {
        return connectSuccess.get()
    }

    /**
     * Sends through AdvertiserConnector in the peripheral role, without using the central service.
     */
    fun notifyMessage(
        device: BluetoothDevice,
        characteUUID: String,
        message: String
    ) {
        AdvertiserConnector.notifyMessage(device, characteUUID, message)
    }

    /**
     * Returns 0 when no service is bound; otherwise asks the service for this device's state.
     */
    fun getConnectState(device: BluetoothDevice):Int{
        return if(centerService == null)0 else centerService!!.getConnectState(device)
    }

    /**
     * Disconnects through the service but keeps the binding, so later connectObservable calls need
     * no new bind.
     */
    fun disConnectCenterModel() {
        Logger.t(TAG).e("disConnect:CenterModel")
        if(centerService!=null){
            centerService!!.disconnect()
        }
    }

    private var centerConnectListeners = ArrayList<CenterConnectListener>()

    /**
     * ArrayList.remove drops only the first equal entry and returns whether one was found, which
     * is logged.
     */
    fun removeCenterConnectListener(listener: CenterConnectListener){
        val removed = centerConnectListeners.remove(listener)
        Logger.t(TAG).e("remove listener:$removed")
    }

    /**
     * Stops the peripheral connection, then unregisters the shared receiver through the current
     * weak context, ignoring the error if it was not registered.
     */
    fun disConnectPeripheralModel() {
        Logger.t(TAG).e("disConnect:PeripheralModel")
        AdvertiserConnector.disconnect()
        try {
            if (mContext != null && mContext!!.get() != null) {
                mContext!!.get()!!.unregisterReceiver(bluetoothStateReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * One lazily created receiver shared by the service and peripheral paths; only
     * ACTION_STATE_CHANGED with STATE_OFF has an effect.
     */
    internal val bluetoothStateReceiver: BroadcastReceiver by lazy {
        object :BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent!=null&&BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                    // A missing extra reads as -1, which falls into the empty else branch.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                    when (state) {
                        BluetoothAdapter.STATE_ON -> {
                        }
                        BluetoothAdapter.STATE_OFF -> {
                            // Failing the listeners is moved to the main thread; the
                            // ConcurrentHashMap iterator stays usable while the map changes.
                            Observable.just(mScanListeners.iterator())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe{
                                    while (it.hasNext()) {
                                        val next = it.next()
                                        val listener = next.value
                                        val scanId = next.key
                                        Log.e(
                                            TAG,
                                            "蓝牙关闭+,listener:" + mScanListeners.size + ",messageId:" + scanId
                                        )
                                        listener.scanFail(-1, BluetoothScanException("bluetooth state off"))
                                    }
                                    // Stops with the error flag, since scanFail was already sent,
                                    // and clears the listener map.
                                    stopLeScan(true)
                                    connectDeviceMap.clear()//clear cached

                                }
                        }
                        BluetoothAdapter.STATE_TURNING_ON -> {
                        }
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                        }
                        else -> {
                        }
                    }
                }
            }

        }
    }

    /**
     * Drops scan listeners, unbinds the service if bound and the weak context is still alive, then
     * unregisters the receiver; each platform call's exceptions are caught and printed.
     */
    fun clear(){
        mScanListeners.clear()
        if (bound.get()) {
            try {
                if (null!= mContext&&null!=mContext!!.get()){
                    mContext!!.get()!!.unbindService(centerServiceConnection)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // bound is reset even when the context is gone and unbindService was skipped, so the
            // next createGeneralObservable binds again.
            bound.compareAndSet(true, false)
        }
        try {
            if (mContext != null && mContext!!.get() != null) {
                mContext!!.get()!!.unregisterReceiver(bluetoothStateReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Looks up by the name stored in connectObservable; returns null after a service disconnect or
     * after Bluetooth turns off clears the map.
     */
    fun getConnectedDevice(deviceName:String):BluetoothDevice?{
        return connectDeviceMap[deviceName]
    }

    var isAdvertising = false
}
