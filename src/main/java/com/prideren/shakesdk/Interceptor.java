/*
 * Callback for a received Packet together with its integer type.
 */
package com.prideren.shakesdk;

import com.prideren.shakesdk.protocol.Packet;

/**
 * Shark拦截器处理类
 */
interface Interceptor {
    void onDataReceive(int type, Packet iq);

}
