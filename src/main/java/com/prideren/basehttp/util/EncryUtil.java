/*
 * Static wrappers that build a fresh DES object on each call, with its default key or one passed
 * in, and encrypt or decrypt a string with it.
 */
package com.prideren.basehttp.util;

/**
 * DES 加解密工具，失败时返回 null
 */


public class EncryUtil {
    /**
     * Any exception is swallowed and turned into null, so callers see a failure only as a null
     * result, without its cause.
     */
    public static String encrypt(String str) {
        try {
            DES des = new DES();
            return des.encrypt(str);
        } catch (Exception e) {
            return  null;
        }
    }

    public static String encrypt(String str, String mKey) {
        try {
            DES des = new DES(mKey);
            return des.encrypt(str);
        } catch (Exception e) {
            return  null;
        }
    }

    public static String decrypt(String str) {
        try {
            DES des = new DES();
            return des.decrypt(str);
        } catch (Exception e) {
            return  null;
        }

    }

    public static String decrypt(String str, String key) {
        try {
            DES des = new DES(key);
            return des.decrypt(str);
        } catch (Exception e) {
            return  null;
        }
    }
}
