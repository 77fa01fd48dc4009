/*
 * Formats a date with the given pattern, using a new SimpleDateFormat on each call with the
 * default locale and time zone.
 */
package com.pelnenia.sanxiatrip.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtils {
    public static String stringFromDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
