/*
 * Wraps a register flag, where isRegister is true only for 1.
 */
package com.prideren.vcontrol.bean;

public class BCheckRegister  {
    /**
     * register : 0  0:未开通, 1:已开通
     */
    public int register;

    public boolean isRegister() {
        return register == 1;
    }
}
