package com.prideren.shakesdk.constants;

/**
 * Connection states. CONNECTED comes before LOGIN.
 */
public enum ConnectionEnum {
    INIT,// Initialization state
    CONNECTED,// The connection is successful, waiting for the login to return
    LOGIN,
    CLOSE,
    SESSION_TIMEOUT //Session timeout, lost connection

}
