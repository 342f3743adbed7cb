/*
 * Callback interface whose single method receives the selected Ring.
 */
package com.prideren.vcontrol.widget.ringporgress;

public interface OnSelectRing {
    void Selected(Ring index);
}
