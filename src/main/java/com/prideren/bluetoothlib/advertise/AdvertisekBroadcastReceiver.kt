package com.prideren.bluetoothlib.advertise

import android.content.BroadcastReceiver

/**
 * Holds the actions and extras the advertiser service broadcasts; subclasses decide how to react
 * to them.
 */
abstract class AdvertisekBroadcastReceiver : BroadcastReceiver() {

    companion object {

        /**
         * Sent when the user taps the foreground notification of the advertiser service.
         */
        const val ACTION_CLICK_NOTIFYCATION = "action_click_notifycation"

        const val ACTION_ADVERTISE_OPEN: String = "action_advertise_open"

        const val ACTION_ADVERTISE_CLOSE: String = "action_advertise_close"

        /**
         * Intent broadcast action for advertising failures.
         */
        const val ADVERTISING_FAILED: String = "com.prideren.bluetoothadvertisements.advertising_failed"

        /**
         * Int extra on an ADVERTISING_FAILED intent holding the failure or timeout code.
         */
        const val ADVERTISING_FAILED_EXTRA_CODE: String = "failureCode"

        /**
         * Custom error code used to indicate that advertising timed out (met the
         * configured timeout duration).
         */
        const val ADVERTISING_TIMED_OUT: Int = 6
    }
}
