/*
 * Carries one int connection state, fixed in the constructor and read through getState.
 */
package com.prideren.vcontrol.module.bluetooth.message;

public class BluetoothConnectStateEvent {

    private int state;

    public BluetoothConnectStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
