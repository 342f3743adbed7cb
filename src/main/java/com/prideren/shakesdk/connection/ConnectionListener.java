/*
 * Callback through which connection status changes arrive as ConnectionEnum values.
 */
package com.prideren.shakesdk.connection;

import com.prideren.shakesdk.constants.ConnectionEnum;

public interface ConnectionListener {


    void onConnectionStatusChanged(ConnectionEnum event);

}
