/*
 * Provides the byte helpers behind framing and authentication: hex-string packing, byte-to-hex
 * text, an XOR check code, and a 16-byte MD5 digest of two concatenated challenges. The encoder
 * uses str2Bcd for command ids and payloads and getCheckCode for each frame's last byte;
 * getAuthenByte builds on getMd5Array.
 */
package com.prideren.bluetoothlib.message;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageUtils {

    /**
     * Holds the sixteen values 0x00 to 0x0F in order, so each index equals its value.
     */
    public final static byte[] CHECK_ARRAY = new byte[] {
            0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F
    };

    /**
     * 字符串转bcd
     * 
     * @param strings 字符串
     * @return null代表字符串为空
     */
    public static byte[] str2Bcd(String strings) {
        if (TextUtils.isEmpty(strings)) {
            return null;
        }

        int size = strings.length();
        // An odd-length string gets a leading zero, so "123" becomes "0123" and packs to {0x01,
        // 0x23}.
        if (size % 2 != 0) {
            strings = "0" + strings;
        }

        size = strings.length();

        byte[] result = new byte[size];
        // After padding, size is even and at least 2, so this always allocates size / 2 bytes.
        byte[] bcds = new byte[size >= 2 ? size / 2 : size];
        byte[] tmpArray = strings.getBytes();

        for (int index = 0; index < strings.length() / 2; index++) {
            int count = 0;
            // The first character of each pair becomes the high nibble and the second the low one.
            // Digits map to 0-9, lowercase letters count from 'a' = 10, and any other character is
            // treated as counting from 'A' = 10, so "aF" gives 0xAF.
            if (tmpArray[index * 2] >= '0' && tmpArray[index * 2] <= '9') {
                count = tmpArray[index * 2] - '0';
            } else if (tmpArray[index * 2] >= 'a' && tmpArray[index * 2] <= 'z') {
                count = tmpArray[index * 2] - 'a' + 10;
            } else {
                count = tmpArray[index * 2] - 'A' + 10;
            }

            result[index] = (byte) (count << 4);

            if (tmpArray[index * 2 + 1] >= '0' && tmpArray[index * 2 + 1] <= '9') {
                count = tmpArray[index * 2 + 1] - '0';
            } else if (tmpArray[index * 2 + 1] >= 'a' && tmpArray[index * 2 + 1] <= 'z') {
                count = tmpArray[index * 2 + 1] - 'a' + 10;
            } else {
                count = tmpArray[index * 2 + 1] - 'A' + 10;
            }

            result[index] += (byte) count;

            // The larger result array is only scratch; just the packed bcds array is returned.
            bcds[index] = result[index];
        }
        return bcds;
    }

    /**
     * 通过MD5算法获取摘要
     *
     * @param challenge 待摘要数据
     * @return array[16]
     */
    public static byte[] getMd5Array(byte[] challenge) {
        byte[] result = null;
        try {
            MessageDigest md;
            // The checked exception is rethrown unchecked, so callers need no try block.
            md = MessageDigest.getInstance("MD5");
            md.update(challenge);
            result = md.digest();
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("NoSuchAlgorithmException MD5!");
        }

        // Forces exactly 16 bytes: a shorter result is left-padded with zeros, and a longer one
        // keeps its first 16 bytes.
        if (result.length < 16) {
            byte[] tmp = new byte[16];
            int ver = 16 - result.length;

            for (int i = 0; i < ver; i++) {
                tmp[i] = 0x00;
            }
            System.arraycopy(result, 0, tmp, ver, result.length);
            result = tmp;
        } else if (result.length > 16){
            byte[] tmp = new byte[16];
            System.arraycopy(result, 0, tmp, 0, 16);
            result = tmp;
        }

        return result;
    }

    /**
     * 编码命令数据
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    public static String encodeString(byte[] bytes) {
        int length = bytes.length;
        String result = "";
        for (int index = 0; index < length; index++) {
            // Masking with 0xFF stops sign extension, so the byte 0xFF prints as "ff" rather than
            // "ffffffff". Single digits get a leading zero, so {0x0A, 0xFF} becomes "0aff".
            String hex = Integer.toHexString(bytes[index] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex;
        }
        result = result.trim();
        return result;
    }

    /**
     * 获取校验
     * @param content 要被校验的数组
     * @param size    被校验的长度
     * @return 异或校验码
     */
    public static byte getCheckCode(byte[] content, int size) {
        // Starts from content[0] and XORs the rest below size, so a size of 0 or 1 returns
        // content[0], and an empty array throws. Example: {0x12, 0x34} with size 2 gives 0x26.
        byte check = content[0];

        for (int index = 1; index < size; index++) {
            check ^= content[index];
        }

        return check;
    }

    /**
     *
     * 获取授权码
     *
     * @param challenge1    挑战字1
     * @param challenge2    挑战字2
     * @return  授权码
     */
    public static byte[] getAuthenByte(byte[] challenge1, byte[] challenge2) {
        // Order matters: the digest covers challenge1 followed by challenge2, and swapping them
        // changes the 16-byte result.
        byte[] tmp = new byte[challenge1.length + challenge2.length];
        System.arraycopy(challenge1, 0, tmp, 0, challenge1.length);
        System.arraycopy(challenge2, 0, tmp, challenge1.length, challenge2.length);
        return MessageUtils.getMd5Array(tmp);
    }

}
