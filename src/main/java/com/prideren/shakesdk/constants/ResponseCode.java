package com.prideren.shakesdk.constants;

/**
 * Response codes are string constants, so compare them with equals, not ==.
 */
public class ResponseCode {
    /**
     * Server returned successfully
     */
    public final static String SUCCESS = "0";

}
