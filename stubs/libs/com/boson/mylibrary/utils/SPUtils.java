// Stand-in for com.boson.mylibrary (the maker's utility library): SPUtils over a named SharedPreferences file.
package com.boson.mylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** 没有时为 "" */
    public String getString(String key) {
        return sp.getString(key, "");
    }
}
