/*
 * Drives every sign-in route for a LoginContract.View, and each success ends the same way:
 * setAppLockUserState, then saveUserInfo, then loginSuccess. Phone login validates locally and
 * posts the phone number and the password digest. WeChat login begins with authorizeWeChat sending
 * an auth request, and loginByWeChat takes the authorization code that comes back. QQ login is a
 * chain: authorizeQq opens the SDK login, initOpenidAndToken stores the token and openid on the
 * Tencent object, getQqUnionId fetches the union id, updateQqUserInfo fetches the nickname and
 * avatar, and loginByQq posts everything. The failure branches in initOpenidAndToken, getQqUnionId
 * and updateQqUserInfo call cancelProgress to end the progress that authorizeQq showed.
 */
package com.fentevel.jnwtv.diary.controller.login.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.boson.mylibrary.utils.EncryptUtils;
import com.boson.mylibrary.utils.LogUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.utils.VerificationUtil;
import com.fentevel.jnwtv.diary.common.base.listener.BaseUiListener;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.user.UserData;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoSaveUtils;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.login.contract.LoginContract;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    public LoginPresenterImpl(LoginContract.View view) {
        super(view);
    }

    @Override
    public void login(String phoneNumber, String credential) {
        // Phone login needs no captcha. Phone and password are checked in that order, and the
        // first failure returns without sending a request.
        if (!VerificationUtil.isTelPhoneRight(mActivity, phoneNumber)) {
            return;
        }
        if (!VerificationUtil.isPasswordRight(mActivity, credential)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("phoneNumber", phoneNumber);
        param.put("phonePwd", EncryptUtils.getMd5Password(credential));
        addDisposable(mApiService.login(param), new ResponseSubscriber(mActivity, new ApiCallback<UserData>() {
            @Override
            public void onNext(UserData userData) {
                // A null body is ignored: nothing is stored, the lock state is untouched and no
                // success callback is made.
                if (userData != null) {
                    setAppLockUserState(userData);
                    saveUserInfo(userData.getUserInfo());
                    mView.loginSuccess();
                }
            }
        }, true));
    }

    @Override
    public void loginByWeChat(String authorizationCode) {
        // A null code ends here without any view callback.
        if (authorizationCode == null) {
            return;
        }
        Map<String, String> param = new HashMap();
        param.put("authorizationCode", authorizationCode);
        addDisposable(mApiService.loginByWeChat(param), new ResponseSubscriber(mActivity, new ApiCallback<UserData>() {
            @Override
            public void onNext(UserData userData) {
                if (userData != null) {
                    setAppLockUserState(userData);
                    saveUserInfo(userData.getUserInfo());
                    mView.loginSuccess();
                }
            }
        }, true));
    }

    @Override
    public void authorizeQq(Tencent mTencent, IUiListener loginListener) {
        if (mTencent == null || loginListener == null) {
            return;
        }
        // Without a valid session, the progress is shown and the SDK login opens with the
        // get_user_info scope. With a valid session, the same call logs out instead.
        if (!mTencent.isSessionValid()) {
            mView.starProgress();
            mTencent.login(mActivity, "get_user_info", loginListener);
            // Logs the elapsed-realtime timestamp when the SDK login is requested, under the same
            // tag used when the user info arrives.
            LogUtils.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            mTencent.logout(mActivity);
        }
    }

    @Override
    public void authorizeWeChat(IWXAPI wxApi) {
        if (wxApi == null) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that allows reading the user's profile. WeChat
        // echoes state back in its response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login_diary";
        wxApi.sendReq(req);
    }

    /**
     * QQ等三方，获取accessToken需要用到的信息
     *
     * @param jsonRes 返回数据
     */
    @Override
    public void initOpenidAndToken(Tencent mTencent, JSONObject jsonRes) {
        // getString throws when a key is missing, so a response without access_token, expires_in
        // or openid lands in the catch. Keys that are present but empty take the else branch
        // instead. Either way the progress ends and the chain stops.
        try {
            String token = jsonRes.getString("access_token");
            String expires = jsonRes.getString("expires_in");
            String openId = jsonRes.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                // The token and openid must be on mTencent before getQqUnionId runs, because it
                // checks isSessionValid and builds its request from getQQToken.
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                getQqUnionId(mTencent, token, openId);
            } else {
                cancelProgress();
            }
        } catch (Exception e) {
            cancelProgress();
        }
    }

    /**
     * 获取QQ的UnionId
     */
    private void getQqUnionId(Tencent mTencent, final String token, final String openId) {
        if (mTencent == null || !mTencent.isSessionValid()) {
            ToastUtils.show("请先授权"); // 异常情况下，未授权认为登录取消
            cancelProgress();
            return;
        }
        // The listener carries token and openId forward, so updateQqUserInfo and loginByQq receive
        // all three ids.
        BaseUiListener unionIdListener = new BaseUiListener() {
            @Override
            public void doComplete(JSONObject values) {
                try {
                    // A response without unionid throws JSONException, which shows a toast and
                    // ends the progress.
                    String unionId = values.getString("unionid");
                    updateQqUserInfo(mTencent, token, unionId, openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("no unionid");
                    cancelProgress();
                }
            }

            @Override
            protected void onFailed() {
                // Keeps the base onFailed behaviour and also ends the progress.
                super.onFailed();
                cancelProgress();
            }
        };

        UnionInfo unionInfo = new UnionInfo(mActivity, mTencent.getQQToken());
        unionInfo.getUnionId(unionIdListener);
    }

    /**
     * 通过QQ sdk 获取用户信息
     *
     * @param accessToken accessToken
     * @param openId      openId
     * @param unionId     unionId
     */
    private void updateQqUserInfo(Tencent mTencent, final String accessToken, final String unionId,
                                  final String openId) {
        if (mTencent == null || !mTencent.isSessionValid()) {
            ToastUtils.show("请先授权"); // 异常情况下，未授权认为登录取消
            cancelProgress();
            return;
        }
        BaseUiListener listener = new BaseUiListener() { // 获取用户信息回调
            @Override
            public void doComplete(JSONObject values) {
                LogUtils.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
                // nickname, figureurl_qq_2 and gender must all be present, because a missing key
                // throws JSONException and ends the progress.
                try {
                    // 用户昵称
                    String userNick = values.getString("nickname");
                    // 用户头像
                    String headImgUrl = values.getString("figureurl_qq_2");
                    // 用户性别
                    values.getString("gender");
                    // The arguments go in the order nick, avatar, token, openId, unionId, which
                    // differs from this method's own parameter order of token, unionId, openId.
                    loginByQq(userNick, headImgUrl, accessToken, openId, unionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelProgress();
                }
            }

            @Override
            protected void onFailed() {
                super.onFailed();
                cancelProgress();
            }
        };

        if (mTencent.getQQToken() != null) {
            UserInfo userInfo = new UserInfo(mActivity, mTencent.getQQToken());
            userInfo.getUserInfo(listener);
        }
    }

    /**
     * Checks for a null view, so every QQ failure path can call it without checking the view
     * itself.
     */
    private void cancelProgress() {
        if (mView != null) {
            mView.completeProgress();
        }
    }

    /**
     * QQ 登录
     */
    private void loginByQq(final String userNick, final String headImgUrl, String accessToken, String openId, String unionId) {
        Map<String, String> param = new HashMap<>();
        // Nulls become empty strings, so all five keys are always present in the request.
        param.put("userNick", userNick == null ? "" : userNick);
        param.put("headImgUrl", headImgUrl == null ? "" : headImgUrl);
        param.put("accessToken", accessToken == null ? "" : accessToken);
        param.put("openId", openId == null ? "" : openId);
        param.put("unionId", unionId == null ? "" : unionId);
        // Unlike phone and WeChat login, this ResponseSubscriber gets no third true argument.
        addDisposable(mApiService.loginByQq(param), new ResponseSubscriber(mActivity, new ApiCallback<UserData>() {
            @Override
            public void onNext(UserData userData) {
                if (userData != null) {
                    setAppLockUserState(userData);
                    saveUserInfo(userData.getUserInfo());
                    mView.loginSuccess();
                }
            }
        }));
    }

    @Override
    public void saveUserInfo(com.fentevel.jnwtv.diary.common.bean.user.UserInfo userInfo) {
        // Public because LoginContract declares it. It is also the second step of each login
        // success here.
        UserInfoSaveUtils.saveUserInfo(mActivity, userInfo);
    }

    /**
     * 设置应用组合锁是否应该锁状态
     *
     * @param userData 用户个人资料
     */
    private void setAppLockUserState(UserData userData) {
        // Runs before saveUserInfo, so the userSn is compared with whatever UserInfoUtils held
        // before this login. For example, signing in again as the same user keeps the server's
        // lockPwd. Switching users clears the lock password, sets the cooling time to 0 and turns
        // the lock state off.
        if (userData.getUserInfo().getUserSn().equals(UserInfoUtils.getInstance().getUserSn())) {
            // 上次使用的账户
            AppSetting.setCombinationLockPWD(userData.getUserInfo().getLockPwd());
        } else {
            // 当前登录与上次的账户不同
            AppSetting.setCombinationLockPWD("");
            AppSetting.setCombinationLockCoolingTime(0);
            AppSetting.setCombinationLockState(false);
        }
    }
}
