// Stand-in for com.boson.mylibrary (the maker's utility library): DateUtils.
package com.boson.mylibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils {

    /** 按 pattern 解析的毫秒时间戳, 解析不了为 0 */
    public static long getTimestamp(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }
}
