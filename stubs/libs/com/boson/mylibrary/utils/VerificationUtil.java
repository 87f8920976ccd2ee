// Stand-in for com.boson.mylibrary (the maker's utility library): VerificationUtil, input checks that toast what is wrong.
package com.boson.mylibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class VerificationUtil {

    /** 11 位、1 开头的手机号 */
    public static boolean isTelPhoneRight(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return fail(context, "请输入手机号");
        }
        return phone.matches("1\\d{10}") || fail(context, "请输入正确的手机号");
    }

    public static boolean isCaptchaRight(Context context, String captcha) {
        return !TextUtils.isEmpty(captcha) || fail(context, "请输入验证码");
    }

    /** 6 到 16 位 */
    public static boolean isPasswordRight(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return fail(context, "请输入密码");
        }
        return (password.length() >= 6 && password.length() <= 16) || fail(context, "密码长度为6-16位");
    }

    private static boolean fail(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        return false;
    }
}
