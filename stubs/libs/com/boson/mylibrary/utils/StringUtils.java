// Stand-in for com.boson.mylibrary (the maker's utility library): StringUtils.
package com.boson.mylibrary.utils;

import android.text.TextUtils;

public class StringUtils {
    private static final StringUtils INSTANCE = new StringUtils();

    public static StringUtils getInstance() {
        return INSTANCE;
    }

    /** 两个都为 null 也相等 */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** null 显示为 "" */
    public String setText(String text) {
        return text == null ? "" : text;
    }
}
