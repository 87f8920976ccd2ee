/*
 * Backs the sign-up screen. getCaptcha asks the server to send a captcha with action "1", and
 * register validates the form locally before posting the phone number, captcha and password digest
 * through mApiService. A non-null reply is stored with UserInfoSaveUtils and then reported to the
 * view through registerSuccess. Unlike LoginPresenterImpl, it does not touch the app-lock
 * settings.
 */
package com.fentevel.jnwtv.diary.controller.login.presenter;

import android.widget.Toast;

import com.boson.mylibrary.utils.EncryptUtils;
import com.boson.mylibrary.utils.VerificationUtil;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.user.UserData;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.UserInfoSaveUtils;
import com.fentevel.jnwtv.diary.controller.login.contract.RegisterContract;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenterImpl extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {
    public RegisterPresenterImpl(RegisterContract.View view) {
        super(view);
    }

    @Override
    public void getCaptcha(String phoneNumber) {
        Map<String, String> param = new HashMap<>();
        param.put("phoneNumber", phoneNumber);
        // The action value is the only difference from the reset flow's captcha request, which
        // sends "2".
        param.put("action", "1");
        addDisposable(mApiService.sendCaptcha(param), new ResponseSubscriber(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object result) {

            }
        }));
    }

    @Override
    public void register(String phoneNumber, String credential, String confirmPassword, String captcha) {
        // Checks run in this order: phone, captcha, password, confirmation, then the match. The
        // first failing check returns, so later fields are not examined.
        if (!VerificationUtil.isTelPhoneRight(mActivity, phoneNumber)) {
            return;
        }
        if (!VerificationUtil.isCaptchaRight(mActivity, captcha)) {
            return;
        }
        if (!VerificationUtil.isPasswordRight(mActivity, credential)) {
            return;
        }
        if (!VerificationUtil.isPasswordRight(mActivity, confirmPassword)) {
            return;
        }
        // A mismatch shows a long toast and sends nothing to the server.
        if (!credential.equals(confirmPassword)) {
            Toast.makeText(mActivity, "两次输入密码不同", Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("phoneNumber", phoneNumber);
        param.put("mobileCode", captcha);
        // The server receives the result of EncryptUtils.getMd5Password, not the typed password.
        param.put("phonePwd", EncryptUtils.getMd5Password(credential));
        addDisposable(mApiService.register(param), new ResponseSubscriber(mActivity, new ApiCallback<UserData>() {
                    @Override
                    public void onNext(UserData registerData) {
                        if (registerData != null) {
                            // Saving comes before registerSuccess, so the data is already stored
                            // when the activity posts RegisterEvent and finishes.
                            saveUserInfo(registerData.getUserInfo());
                            mView.registerSuccess();
                        }
                    }
                }, true)
        );
    }

    /**
     * Makes the same call as LoginPresenterImpl.saveUserInfo, but is private here because
     * RegisterContract does not declare it.
     */
    private void saveUserInfo(UserInfo userInfo) {
        UserInfoSaveUtils.saveUserInfo(mActivity, userInfo);
    }
}
