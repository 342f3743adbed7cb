/*
 * Holds the options for advertising, built through a fluent builder that collects GATT services
 * and a drawable notification icon; build passes the builder itself to the constructor, whose init
 * takes both values.
 */
package com.prideren.bluetoothlib.advertise

import android.bluetooth.BluetoothGattService
import android.support.annotation.DrawableRes

import java.util.ArrayList

class AdvertiseOption(builder: AdvertiseOption.Builder) {
    private val services: ArrayList<BluetoothGattService>
    private val notificationIcon: Int
    fun getServices(): ArrayList<BluetoothGattService> {
        return services
    }

    val icon: Int
        get() = notificationIcon

    class Builder(@param:DrawableRes val notificationIcon: Int) {
        val serviceList: ArrayList<BluetoothGattService> = ArrayList()
        fun addService(addservice: BluetoothGattService): AdvertiseOption.Builder {
            serviceList.add(addservice)
            return this
        }

        fun build(): AdvertiseOption {
            return AdvertiseOption(this)
        }

    }

    init {
        // This keeps the builder's own list rather than a copy, so services added on the builder
        // after build still show up in getServices.
        this.services = builder.serviceList
        notificationIcon = builder.notificationIcon
    }
}
