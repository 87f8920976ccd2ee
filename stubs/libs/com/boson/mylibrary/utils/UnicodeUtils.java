// Stand-in for com.boson.mylibrary (the maker's utility library): UnicodeUtils.
package com.boson.mylibrary.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtils {
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** 把 \\uXXXX 转义还原成字符, 其余原样 */
    public static String unicodeToString(String str) {
        if (str == null) {
            return null;
        }
        Matcher m = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(sb).toString();
    }
}
