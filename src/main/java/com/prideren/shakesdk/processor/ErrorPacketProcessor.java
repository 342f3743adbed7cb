/*
 * Receives packets with a non-zero status once registered through
 * ProcessorManager.addErrorProcessor.
 */
package com.prideren.shakesdk.processor;

public interface ErrorPacketProcessor extends IPacketProcessor {

}
