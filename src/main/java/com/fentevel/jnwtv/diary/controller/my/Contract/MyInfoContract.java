/*
 * Contract for profile editing: nickname, avatar, QQ, WeChat and phone binding, and a keyword
 * list. The avatar change is split between getToken, given a local file path, and changeHeadImg,
 * given a key string. QQ binding takes the SDK instance and a listener, and the listener's JSON
 * result is handed to initOpenidAndToken. WeChat binding ends in bindByWeChat with an
 * authorization code.
 */
package com.fentevel.jnwtv.diary.controller.my.Contract;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.controller.my.model.KeyWordData;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public interface MyInfoContract {
    interface Presenter {
        void changeNickName(String userNick);

        void getToken(String filePath);

        void changeHeadImg(String headImgKey);

        void clickQq(UserInfo userInfo, Tencent mTencent, IUiListener loginListener);

        void clickPhone(UserInfo userInfo);

        void clickWeChat(UserInfo userInfo, IWXAPI iwxapi);

        void initOpenidAndToken(Tencent mTencent, JSONObject jsonObject);

        void bindByWeChat(String authorizationCode);

        void loadKeyWords();

        /**
         * Keyword taps receive the adapter and position rather than the keyword itself.
         */
        void clickKeyWord(BaseQuickAdapter adapter, int position);
    }

    interface View {
        void changeNickNameSuccess(String nickName);

        void changeHeadImgSuccess(String headImg);

        void bindQqSuccess(String nick);

        void bindWeChatSuccess(String nick);

        void removeBind(String type);

        void showProgress();

        void completeProgress();

        void loadKeyWordsSuccess(KeyWordData data);
    }
}
