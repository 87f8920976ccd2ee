// Stand-in for com.boson.mylibrary (the maker's utility library): LogUtils over android.util.Log; with two arguments the first is the tag.
package com.boson.mylibrary.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String... msg) {
        Log.d(tag(msg), text(msg));
    }

    public static void w(String... msg) {
        Log.w(tag(msg), text(msg));
    }

    public static void e(String... msg) {
        Log.e(tag(msg), text(msg));
    }

    private static String tag(String[] msg) {
        return msg.length > 1 ? msg[0] : TAG;
    }

    private static String text(String[] msg) {
        return String.valueOf(msg.length > 1 ? msg[1] : msg.length == 1 ? msg[0] : "");
    }
}
