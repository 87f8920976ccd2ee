// Stand-in for com.boson.mylibrary (the maker's utility library): AppUtils, the app's version and manifest meta-data.
package com.boson.mylibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** application 下 meta-data 的值 */
    public static String getAppMetaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null || data.get(key) == null ? null : String.valueOf(data.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
