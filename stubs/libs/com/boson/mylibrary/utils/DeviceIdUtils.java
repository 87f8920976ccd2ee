// Stand-in for com.boson.mylibrary (the maker's utility library): DeviceIdUtils, a stable device id.
package com.boson.mylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtils {

    /** 先取保存过的 id, 否则 ANDROID_ID, 再否则随机 UUID; 取到后保存, 以后不变 */
    public static synchronized String getUniqueID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = sp.getString("unique_id", null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString("unique_id", id).apply();
        }
        return id;
    }
}
