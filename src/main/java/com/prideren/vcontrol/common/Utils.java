/*
 * Collects independent static helpers: reading the beta flag and version name from the package
 * manager, DES encryption returned as Base64, MD5 hex digests of strings and files, a password
 * format check, and fallbacks for null or empty strings. encryptString wraps encrypt, and
 * compatNullString relies on isEmpty; the rest stand alone. Most helpers swallow failures and
 * report them as "", null or false, so callers must check the returned value rather than expect an
 * exception.
 */
package com.prideren.vcontrol.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.RegexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Utils {
    public static void showDebugToast(String msg) {
    }

    /**
     * 是否为beta版本
     *
     * @param context 上下文
     * @return true:beta版本，false:release版本
     */
    public static Boolean isBeta(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaBundle = applicationInfo == null ? null : applicationInfo.metaData;
            // Bundle.getInt returns 0 when the isBeta meta-data is missing or not stored as an
            // integer, so only an integer value of exactly 1 marks a beta build; any failure in
            // the lookup also yields false.
            int betaFlag = metaBundle == null ? 0 : metaBundle.getInt("isBeta");
            return betaFlag == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String encryptString(String data, String key) {
        // A null or empty key returns "" before the data is touched; data itself must be non-null,
        // since getBytes is called outside the try.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        byte[] dataBytes = data.getBytes();
        try {
            // Flag 0 is Base64.DEFAULT, which wraps lines at 76 characters and ends the text with
            // a newline, so callers comparing or sending the result get those line breaks too.
            return Base64.encodeToString(Utils.encrypt(dataBytes, key), 0);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Any of the listed crypto exceptions lands here and returns null, which callers must tell
        // apart from the "" returned for an empty key.
        return null;
    }

    public static byte[] encrypt(byte[] source, String encryptKey) throws InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, InvalidKeySpecException {
        // These same eight bytes serve as the CBC initialization vector on every call, so one key
        // and one input always produce the same ciphertext.
        byte[] keyBuf = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        IvParameterSpec ivSpec = new IvParameterSpec(keyBuf);

        // DESKeySpec uses only the first eight bytes of the key, so "abcdefghij" encrypts like
        // "abcdefgh", and a key shorter than eight bytes throws InvalidKeyException.
        DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        // PKCS5 padding fills to whole 8-byte blocks: 5 input bytes give 8 output bytes, and
        // exactly 8 give 16 because a full padding block is added.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return cipher.doFinal(source);
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device id needs the phone-state permission; nothing here catches the
        // SecurityException thrown without it.
        return tm.getDeviceId();
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached only when the package name is not found, giving an empty version name.
        return "";
    }

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255, so byte -1 becomes "ff"
                // instead of "ffffffff".
                String temp = Integer.toHexString(b & 0xff);
                // A one-digit value such as 0x0a prints as "a" and is padded to "0a", keeping the
                // result at 32 hex characters.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 文件的MD5值
     *
     * @param filePath 文件
     * @return md5值
     */
    public static String  getFileMD5(File  filePath) {
        BigInteger bi = null;
        try {
            // The file is read in 8 KB chunks, so a large file never sits in memory whole.
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(filePath);
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] b = md.digest();
            // Signum 1 makes the digest a positive magnitude, so its hex form carries no minus
            // sign.
            bi = new BigInteger(1, b);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bi == null) {
            return "";
        } else {
            // BigInteger drops leading zeros, so %032x pads back to 32 digits: a digest starting
            // 00 1f prints as "001f..." rather than "1f...". Any read or digest failure leaves bi
            // null and returns "".
            return String.format("%032x", bi);
        }
    }

    public static boolean isOKPassword(String password) {
        // Accepts 6 to 15 ASCII letters or digits that are neither all digits nor all letters:
        // "abc123" passes, while "123456", "abcdef" and "abc_12" fail.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
        return RegexUtils.isMatch(regex, password);
    }

    public static String compatNullString(String value) {
        // Missing values show as "-".
        return compatNullString(value, "-");
    }

    public static String compatNullString(String value, String def) {
        // Only null or zero length is replaced; a string of spaces is kept as it is.
        if (isEmpty(value)) {
            value = def;
        }
        return value;
    }

    public static boolean isEmpty(final CharSequence s) {
        if (s == null) {
            return true;
        } else {
            return s.length() == 0;
        }

    }
}
