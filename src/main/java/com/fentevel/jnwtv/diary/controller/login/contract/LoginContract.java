/*
 * Declares the login presenter's entry points: phone and password, WeChat, the QQ steps that take
 * Tencent SDK objects directly, and storing user info. It also declares the view callbacks for
 * success and for showing and ending progress.
 */
package com.fentevel.jnwtv.diary.controller.login.contract;

import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public interface LoginContract {
    interface Presenter {
        void login(String phoneNumber, String credential);

        void loginByWeChat(String authorizationCode);

        void authorizeWeChat(IWXAPI wxApi);

        void authorizeQq(Tencent tencent, IUiListener loginListener);

        void initOpenidAndToken(Tencent tencent, JSONObject response);

        void saveUserInfo(UserInfo userInfo);
    }

    interface View {
        void loginSuccess();

        void starProgress();

        void completeProgress();
    }
}
