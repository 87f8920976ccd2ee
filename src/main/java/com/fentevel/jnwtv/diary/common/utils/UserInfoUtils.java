/*
 * Keeps the current user as one Gson JSON string under a single preferences key. Every getter
 * parses that string again, and every setter reads it, changes one field and writes the whole
 * object back.
 */
package com.fentevel.jnwtv.diary.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.google.gson.Gson;

/**
 * 当前用户信息，保存在 SharedPreferences 中
 */
public class UserInfoUtils {

    private static final String SP_NAME = "user_info";
    private static final String KEY_USER_INFO = "key_user_info";
    private static UserInfoUtils sInstance;

    private UserInfoUtils() {
    }

    public static synchronized UserInfoUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoUtils();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        // Looked up on each call through the application instance, so callers pass no Context.
        return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private UserInfo info() {
        // When nothing is stored the string is null and Gson returns null, so a blank UserInfo is
        // used and getters do not throw.
        UserInfo userInfo = new Gson().fromJson(sp().getString(KEY_USER_INFO, null), UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    /**
     * commit 为 true 时同步写入，否则异步写入
     */
    private void save(UserInfo userInfo, boolean commit) {
        SharedPreferences.Editor editor = sp().edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo));
        if (commit) {
            // commit blocks until the data is written and apply writes it in the background. Both
            // update the in-memory preferences at once.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void saveUserInfo(UserInfo userInfo) {
        save(userInfo, true);
    }

    public String getUserSn() {
        return info().getUserSn();
    }

    public String getUserToken() {
        return info().getUserToken();
    }

    /**
     * loginStatus 为 "2" 时是已登录用户，否则为设备游客
     */
    public boolean isLogin() {
        // Any other value, null included, counts as not logged in.
        return "2".equals(info().getLoginStatus());
    }

    public String getHotSwitch() {
        return info().getHotSwitch();
    }

    public void saveHotSwitch(String hotSwitch, boolean commit) {
        UserInfo userInfo = info();
        userInfo.setHotSwitch(hotSwitch);
        save(userInfo, commit);
    }

    public boolean isOpenKeyWordSwitch() {
        // Only the string 1 turns the switch on; null or any other value means off.
        return "1".equals(info().getKeyWordSwitch());
    }

    public void saveKeyWordSwitch(String keyWordSwitch, boolean commit) {
        UserInfo userInfo = info();
        userInfo.setKeyWordSwitch(keyWordSwitch);
        save(userInfo, commit);
    }

    public String getPhoneNumber() {
        return info().getPhoneNumber();
    }

    public void savePhoneNumber(String phoneNumber) {
        UserInfo userInfo = info();
        userInfo.setPhoneNumber(phoneNumber);
        // Uses the synchronous commit, so the number is on disk before the method returns.
        save(userInfo, true);
    }
}
