/*
 * Handles one push's extras as JSON; getType is the biz string it is registered under.
 */
package com.prideren.shakesdk.processor.packet.request;

public interface IPushExtrasProcessor {

    void process(String json );

    String getType();
}
