// Stand-in for the QQ open SDK (com.tencent.tauth): Tencent; QQ is not on this device, so login answers onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken mToken = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // Login fails here at once through onError; the library starts QQ's login instead.
        listener.onError(new UiError("此设备上没有可用的QQ"));
        return -1;
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** 没有 QQ 的界面会回传结果 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false, listener untouched.
        return false;
    }
}
