package com.prideren.android.push;

import android.os.Build;

/**
 * 按厂商判断手机系统
 */
public class Rom {

    private static boolean is(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isFlyme() {
        return is("meizu");
    }

    public static boolean isEmui() {
        return is("huawei", "honor");
    }

    public static boolean isMiui() {
        return is("xiaomi", "redmi");
    }
}
