/*
 * Handles password reset for a ForgetPasswordContract.View. It asks the server to send a captcha
 * and, after local checks, submits the phone number, captcha and new password. Requests go through
 * mApiService, are registered with addDisposable, and deliver results to an ApiCallback through
 * ResponseSubscriber. Only a successful reset reaches the view, through reSetSuccess.
 */
package com.fentevel.jnwtv.diary.controller.login.presenter;

import android.widget.Toast;

import com.boson.mylibrary.utils.EncryptUtils;
import com.boson.mylibrary.utils.VerificationUtil;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.login.contract.ForgetPasswordContract;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordPresenterImpl extends BasePresenter<ForgetPasswordContract.View> implements ForgetPasswordContract.Presenter {
    public ForgetPasswordPresenterImpl(ForgetPasswordContract.View view) {
        super(view);
    }

    @Override
    public void getCaptcha(String phoneNumber) {
        Map<String, String> param = new HashMap<>();
        param.put("phoneNumber", phoneNumber);
        // The action value is the only difference from RegisterPresenterImpl's sendCaptcha
        // request, which sends "1".
        param.put("action", "2");
        addDisposable(mApiService.sendCaptcha(param), new ResponseSubscriber(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object result) {

            }
        }));
    }

    @Override
    public void forgetPassword(String phoneNumber, String credential, String comfirmPassword, String captcha) {
        // Checks run in this order: phone, captcha, password, confirmation, then equality. The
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
        if (!VerificationUtil.isPasswordRight(mActivity, comfirmPassword)) {
            return;
        }
        // Equality is compared only after both values have passed isPasswordRight. A mismatch
        // shows a long toast and sends no request.
        if (!credential.equals(comfirmPassword)) {
            Toast.makeText(mActivity, "两次输入密码不同", Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("phoneNumber", phoneNumber);
        param.put("mobileCode", captcha);
        // The server receives the result of EncryptUtils.getMd5Password, not the typed password.
        param.put("phonePwd", EncryptUtils.getMd5Password(credential));
        // The extra true argument to ResponseSubscriber is passed on this submit call but not on
        // the captcha request.
        addDisposable(mApiService.forgetPassword(param), new ResponseSubscriber(mActivity, new ApiCallback<Object>() {
                    @Override
                    public void onNext(Object forgetPasswordData) {
                        mView.reSetSuccess();
                    }
                }, true)
        );
    }
}
