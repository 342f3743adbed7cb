package com.prideren.basehttp.util;

/**
 * DES 加解密工具，失败时返回 null
 */


public class EncryUtil {
    public static String encrypt(String str) {
        try {
            DES des = new DES();
            String e = des.encrypt(str);
            return e;
        } catch (Exception e) {
            return  null;
        }
    }

    public static String encrypt(String str, String mKey) {
        try {
            DES des = new DES(mKey);
            String encrypt = des.encrypt(str);
            return encrypt;
        } catch (Exception e) {
            return  null;
        }
    }

    public static String decrypt(String str) {
        try {
            DES des = new DES();
            String decrypt = des.decrypt(str);
            return decrypt;
        } catch (Exception e) {
            return  null;
        }

    }

    public static String decrypt(String str, String key) {
        try {
            DES des = new DES(key);
            String decrypt = des.decrypt(str);
            return decrypt;
        } catch (Exception e) {
            return  null;
        }
    }
}
