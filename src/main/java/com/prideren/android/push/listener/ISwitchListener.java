/*
 * Two callbacks, one for opened and one for closed, each passed a boolean flag.
 */
package com.prideren.android.push.listener;

public interface ISwitchListener {
    void onOpen(boolean isUserOpen);
    void onClosed(boolean isUserClosed);
}
