package com.prideren.mobile.android.simplehttp;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0e001f;
    }
}
