/*
 * Stores a logged-in user through UserInfoUtils. When getIsNew is "Y", it starts EditorActivity
 * from the application context in a fresh task that clears the existing one, passing an empty
 * KEY_ID.
 */
package com.fentevel.jnwtv.diary.common.utils;

import android.content.Context;
import android.content.Intent;

import com.boson.mylibrary.utils.StringUtils;
import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;

public class UserInfoSaveUtils {

    public static final String SAVEUSERINFOKEY = "saveInfoKey";


    public static void saveUserInfo(Context context, UserInfo userInfo) {

        UserInfoUtils.getInstance().saveUserInfo(userInfo);
        if (StringUtils.equals("Y", userInfo.getIsNew())) {
            Intent intent = new Intent(MyApplication.getInstance(), EditorActivity.class);
            // NEW_TASK is needed to start an Activity from a non-Activity context; CLEAR_TASK
            // removes the screens behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("com.fentevel.jnwtv.diary.controller.editor.KEY_ID", "");
            MyApplication.getInstance().startActivity(intent);
        }
    }

}
