/*
 * Holds a business code constant, kept as a string rather than a number.
 */
package com.prideren.shakesdk.constants;

public class ExtrasBizCode {
    public final static String WARRING = "1000";
}
