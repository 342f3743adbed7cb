package com.prideren.bluetoothlib.advertise

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.ParcelUuid
import android.support.annotation.RequiresApi

import com.orhanobut.logger.Logger
import com.prideren.bluetoothlib.BluetoothHelper
import com.prideren.bluetoothlib.R

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AdvertiserService : Service() {

    private val TAG: String = "AdvertiserService"

    // 广播参数
    private val uuid: java.util.ArrayList<ParcelUuid> = arrayListOf<ParcelUuid>()
    /**
     * Read by setTimeout as minutes, not milliseconds, despite the log text there.
     */
    private val advertiseDuration: Long = 10
    private var disposable: Disposable? = null
    private val mBinder by lazy { AdvertiseBinder() }

    private var smallIcon : Int? = null

    override fun onCreate() {
        super.onCreate()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Advertising starts on bind, not on start, so the service only advertises while a client is
     * bound or until the timer fires.
     */
    override fun onBind(intent: Intent?): IBinder? {
        initialize(intent)
        // uuid is never null, so only the API level gates advertising here.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP  && uuid!= null ) {
            startAdvertising()
            setTimeout()
        }
        return mBinder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Reports closed as soon as the last client unbinds, before onDestroy stops advertising.
        sendBroadcast(Intent(AdvertisekBroadcastReceiver.ACTION_ADVERTISE_CLOSE))
        return super.onUnbind(intent)
    }

    /**
     * Stops advertising before disposing the timer and dropping the foreground notification, so no
     * callback fires into a torn-down service.
     */
    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopAdvertising()
        }
        disposable?.dispose()
        stopForeground(true)
        super.onDestroy()
    }

    /*
    * Ends advertising once the advertising duration has elapsed: the timeout report makes
    * AdvertiserConnector unbind, which destroys this bound-only service.
    */
    private fun setTimeout() {

        // The timer emits once on the main thread and reports ADVERTISING_TIMED_OUT; stopSelf alone
        // would not end a service that is only bound, the connector's unbind does. onDestroy
        // disposes the timer if the service ends first.
        disposable = Flowable.timer(advertiseDuration, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    Logger.t(TAG).d("AdvertiserService has reached timeout of $advertiseDuration milliseconds, stopping advertising.")
                    sendFailureIntent(AdvertisekBroadcastReceiver.ADVERTISING_TIMED_OUT)
                    stopSelf()
                })
    }

    private var mBluetoothLeAdvertiser: BluetoothLeAdvertiser? = null

    /**
     * Any advertising already running is stopped first so the new UUID set is not mixed with the
     * old callback.
     */
    private fun initialize(intent: Intent?) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mBluetoothLeAdvertiser == null) {
                mBluetoothLeAdvertiser = BluetoothAdapter.getDefaultAdapter().bluetoothLeAdvertiser
            }
            if (BluetoothHelper.isAdvertising) {
                stopAdvertising()
            }
        }

        if (intent != null) {
            // Each string must be a valid UUID, or ParcelUuid.fromString throws; UUIDs are
            // appended, so repeated binds add to the existing list.
            intent.getStringArrayListExtra(ADVERTISING_UUID)?.map {
                uuid.add(ParcelUuid.fromString(it))
            }
            // Falls back to the app's icon when the extra is missing, since goForeground needs a
            // valid notification icon.
            smallIcon = intent.getIntExtra(ADVERTISING_ICON, applicationInfo.icon)
        }
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun startAdvertising() {

        // Goes to the foreground before advertising so the notification exists for the whole
        // advertising period.
        goForeground()
        Logger.t(TAG).d("Service: Starting Advertising")
        // Reuses the callback if one exists, since stopAdvertising must be given the same instance
        // that started advertising.
        if (mAdvertiseCallback == null) {
            mAdvertiseCallback = SampleAdvertiseCallback()
        }

        // With no advertiser, for example when Bluetooth is off, nothing starts and no open
        // broadcast is sent.
        mBluetoothLeAdvertiser?.let {
            val settings = buildAdvertiseSettings()
            val data = buildAdvertiseData()
            // Success or failure arrives later through the callback; ACTION_ADVERTISE_OPEN below
            // is sent before that result is known.
            it.startAdvertising(settings, data, mAdvertiseCallback)

            sendBroadcast(Intent(AdvertisekBroadcastReceiver.ACTION_ADVERTISE_OPEN))
        }
    }


    /**
     * Stops BLE Advertising.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun stopAdvertising() {
        Logger.t(this.TAG).d("Service: Stopping Advertising")
        mBluetoothLeAdvertiser?.let {
            // Clearing the callback lets the next start create a fresh one.
            it.stopAdvertising(mAdvertiseCallback)
            mAdvertiseCallback = null

            sendBroadcast(Intent(AdvertisekBroadcastReceiver.ACTION_ADVERTISE_CLOSE))
        }
    }

    /**
     * Returns an AdvertiseData object which includes the Service UUID and Device Name.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun buildAdvertiseData(): AdvertiseData {

        /**
         * Note: There is a strict limit of 31 Bytes on packets sent over BLE Advertisements.
         *  This includes everything put into AdvertiseData including UUIDs, device info, &
         *  arbitrary service or manufacturer data.
         *  Attempting to send packets over this limit will result in a failure with error code
         *  AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE. Catch this error in the
         *  onStartFailure() method of an AdvertiseCallback implementation.
         */

        val dataBuilder = AdvertiseData.Builder()
        // Every UUID plus the device name shares the 31-byte limit; two 128-bit UUIDs alone take
        // 36 bytes and fail with DATA_TOO_LARGE.
        uuid.map {
            dataBuilder.addServiceUuid(it)
            Logger.t(TAG).d("buildAdvertiseData: ${Thread.currentThread()}")
        }
        Logger.t(TAG).d("buildAdvertiseData: ${Thread.currentThread()}")
        dataBuilder.setIncludeDeviceName(true)

        return dataBuilder.build()
    }

    /**
     * Returns an AdvertiseSettings object set to use low power (to help preserve battery life)
     * and disable the built-in timeout since this code uses its own timer.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun buildAdvertiseSettings(): AdvertiseSettings {
        val settingsBuilder = AdvertiseSettings.Builder()
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
        // 0 disables the system timeout; setTimeout in this service bounds the duration instead.
        settingsBuilder.setTimeout(0)
        return settingsBuilder.build()
    }

    /**
     * Custom callback after Advertising succeeds or fails to start. On failure, broadcasts
     * the error code in an Intent and stops this Service.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private inner class SampleAdvertiseCallback : AdvertiseCallback() {

        /**
         * A start failure is broadcast with the platform error code; the connector then unbinds,
         * which ends the service.
         */
        override fun onStartFailure(errorCode: Int) {
            super.onStartFailure(errorCode)

            Logger.t(TAG).d("Advertising failed")
            sendFailureIntent(errorCode)
            stopSelf()
        }

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            super.onStartSuccess(settingsInEffect)
            Logger.t(TAG).d("Advertising successfully started")
        }
    }

    // 广播的回调
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private var mAdvertiseCallback: AdvertiseCallback? = null


    /**
     * Android O and later require a notification channel before a notification can be posted to
     * it.
     */
    private fun goForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH).apply {
                enableLights(true)
                lightColor = Color.RED
                setShowBadge(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }

        // Tapping the notification broadcasts ACTION_CLICK_NOTIFYCATION within this app, where the
        // receiver that AdvertiserConnector registered picks it up.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, getBroadcastIntent(this), 0)
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, CHANNEL_ONE_ID)
        } else {
            Notification.Builder(this)
        }
                .setContentTitle(getString(R.string.advertising_device_via_bluetooth))
                .setContentText(getString(R.string.device_is_discoverable))
                .setSmallIcon(smallIcon!!)
                .setContentIntent(pendingIntent)
                .build()

        startForeground(FOREGROUND_NOTIFICATION_ID, notification)
    }

    private fun getBroadcastIntent(context: Context): Intent {
        val intent = Intent(AdvertisekBroadcastReceiver.ACTION_CLICK_NOTIFYCATION)
        intent.setPackage(context.packageName)
        return intent
    }

    /**
     * Sends an Intent with the failureCode extra.
     */
    private fun sendFailureIntent(errorCode: Int) {
        val failureIntent = Intent()
        failureIntent.action = AdvertisekBroadcastReceiver.ADVERTISING_FAILED
        failureIntent.putExtra(AdvertisekBroadcastReceiver.ADVERTISING_FAILED_EXTRA_CODE, errorCode)
        sendBroadcast(failureIntent)
    }



    companion object {
        const val CHANNEL_ONE_ID = "com.prideren.bluetooth.advertiser"
        const val CHANNEL_ONE_NAME = "Bluetooth Advertiser"

        const val ADVERTISING_UUID = "key_advertising_uuid"
        const val ADVERTISING_ICON = "key_advertising_icon"
        private const val FOREGROUND_NOTIFICATION_ID = 1

        /**
         * Returns null when the device has no Bluetooth adapter or runs below Lollipop; callers
         * must check before binding.
         */
        fun getAdvertiserServiceIntent(context: Context,uuid : ArrayList<String>? = null , notificationIcon : Int? = null): Intent? {

            val manager: BluetoothManager? = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            if (manager == null || manager.adapter == null) {
                return null
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val intent = Intent(context, AdvertiserService::class.java)
                // Missing UUIDs or icon leave the extras out, so the service advertises only the
                // device name and uses the app's icon.
                uuid?.let {
                    intent.putExtra(ADVERTISING_UUID, uuid)
                }
                notificationIcon?.let {
                    intent.putExtra(ADVERTISING_ICON, notificationIcon)
                }
                return intent
            }
            return null
        }
    }

    // 广播相关
    inner class AdvertiseBinder : Binder() {
        /**
         * Gives bound clients in the same process direct access to the service instance.
         */
        val service: AdvertiserService
            get() = this@AdvertiserService
    }
}
