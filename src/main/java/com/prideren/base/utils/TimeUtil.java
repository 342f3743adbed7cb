package com.prideren.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与字符串互转
 */
public class TimeUtil {

    /**
     * 按 format 解析时间字符串，格式不符时返回 null
     */
    public static Date string2Date(String time, SimpleDateFormat format) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按 pattern 格式化时间，date 为 null 时返回 ""
     */
    public static String simpleDateFormat(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
