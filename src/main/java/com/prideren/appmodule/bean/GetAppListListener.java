/*
 * Outcome callback for loading the app module list: one method for failure, one for success.
 */
package com.prideren.appmodule.bean;

public interface GetAppListListener {
    public void onFailed();
    public void onSuccess();
}
