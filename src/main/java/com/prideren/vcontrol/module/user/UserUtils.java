/*
 * Static input checks that return true when a value is acceptable.
 */
package com.prideren.vcontrol.module.user;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.prideren.vcontrol.common.Utils;

/**
 * 注册、登录输入校验
 */
public class UserUtils {

    /** 11 位手机号 */
    public static boolean verifyPhone(String phone) {
        return RegexUtils.isMobileSimple(phone);
    }

    /** 6-15 位，必须同时包含字母和数字 */
    public static boolean verifyPassword(String password) {
        return Utils.isOKPassword(password);
    }

    /** 4-6 位数字验证码 */
    public static boolean verifySmsCode(String code) {
        // The whole string must be digits: 1234 and 123456 pass, while 123 and 12a4 fail.
        return RegexUtils.isMatch("^\\d{4,6}$", code);
    }

    /** 姓名不能为空，最多 20 个字 */
    public static boolean verifyUserName(String name) {
        // A blank name such as three spaces fails the trim test, while the length limit counts the
        // untrimmed text.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim()) && name.length() <= 20;
    }
}
