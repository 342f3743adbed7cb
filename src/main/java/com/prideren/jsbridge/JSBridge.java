/*
 * Stores the Application given to init in a static field; it stays null until init is called.
 */
package com.prideren.jsbridge;

import android.app.Application;

public class JSBridge {
    public static Application application;

    public static void init(Application application) {
        JSBridge.application = application;
    }
}
