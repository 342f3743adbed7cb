/*
 * Declares one no-argument callback, onclickNotifycation, for implementers to handle.
 */
package com.prideren.bluetoothlib.advertise

interface NotifycationClickListener {
    fun onclickNotifycation()
}
