// Stand-in for com.boson.mylibrary (the maker's utility library): DeviceUtils.
package com.boson.mylibrary.utils;

import android.os.Build;

public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
