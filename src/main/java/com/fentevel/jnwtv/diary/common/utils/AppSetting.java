/*
 * Static access point for settings stored on the device. The login configuration is stored in
 * ACache as JSON under "logincfg" and kept in a static field after the first read. The guide flag
 * and the combination-lock values live in the default SharedPreferences. The diary wallpaper path
 * has its own preferences file, named after its key.
 */
package com.fentevel.jnwtv.diary.common.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.boson.mylibrary.acache.ACache;
import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.google.gson.Gson;

public class AppSetting {

    public static final String KEY_DIARY_WALLPAPER = "Key_DiaryWallpaper";
    public static final String KEY_COMBINATION_LOCK_STATE = "Key_CombinationLock_State";
    public static final String KEY_COMBINATION_LOCK_PWD = "Key_CombinationLock_PWD";
    public static final String KEY_COMBINATION_LOCK_COOLING_TIME = "Key_CombinationLock_CoolingTime";

    /**
     * Shared across the process; putConfig replaces it directly, so getConfig returns the new
     * object without reading the cache again.
     */
    public static LogincfgModel sLogincfgModel;

    public static LogincfgModel getConfig(Context context) {
        if (sLogincfgModel == null) {
            ACache aCache = ACache.get(context);
            // If Gson turns the stored text into null, the field stays null and the next call
            // reads the cache again.
            String config = aCache.getAsString("logincfg");
            sLogincfgModel = new Gson().fromJson(config, LogincfgModel.class);
        }
        return sLogincfgModel;
    }

    public static void putConfig(Activity context, LogincfgModel config) {
        ACache aCache = ACache.get(context);
        // The cache write and the field update happen together, keeping getConfig in step with the
        // stored JSON.
        aCache.put("logincfg", new Gson().toJson(config));
        sLogincfgModel = config;
    }


    public static boolean isShowGuide() {
        // Defaults to true, so the guide shows until setGuide(false) has been stored.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getBoolean("is_guide", true);
    }

    public static void setGuide(boolean isShow) {
        PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .edit().putBoolean("is_guide", isShow).apply();
    }

    public static void setDiaryWallpaper(String wallpaperPath) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        MyApplication.getInstance().
                getSharedPreferences(KEY_DIARY_WALLPAPER, Context.MODE_PRIVATE).edit()
                .putString(KEY_DIARY_WALLPAPER, wallpaperPath).apply();
    }

    public static String getDiaryWallpaper() {
        // Returns the empty string when no path has been stored.
        return MyApplication.getInstance()
                .getSharedPreferences(KEY_DIARY_WALLPAPER, Context.MODE_PRIVATE)
                .getString(KEY_DIARY_WALLPAPER, "");
    }

    public static void setCombinationLockState(boolean open) {
        PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).edit().putBoolean(KEY_COMBINATION_LOCK_STATE, open).apply();
    }

    public static boolean getCombinationLockState() {
        // Defaults to false when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getBoolean(KEY_COMBINATION_LOCK_STATE, false);
    }

    public static void setCombinationLockPWD(String pwd) {
        PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).edit().putString(KEY_COMBINATION_LOCK_PWD, pwd).apply();
    }

    public static String getCombinationLockPWD() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getString(KEY_COMBINATION_LOCK_PWD, "");
    }

    public static void setCombinationLockCoolingTime(long coolingTime) {
        PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).edit().putLong(KEY_COMBINATION_LOCK_COOLING_TIME, coolingTime).apply();
    }

    public static long getCombinationLockCoolingTime() {
        // Zero is returned when no cooling time has been stored.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getLong(KEY_COMBINATION_LOCK_COOLING_TIME, 0);
    }
}
