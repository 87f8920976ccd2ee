/*
 * Presenter for the bind-phone screen. It requests a captcha, binds a phone number using that
 * captcha, and can also upload the app lock password. Each call builds a string map of request
 * parameters and passes the API call with a ResponseSubscriber to addDisposable, so success
 * handling runs in the ApiCallback's onNext. On success, the binding and lock calls update local
 * storage through UserInfoUtils or AppSetting and notify the view.
 */
package com.fentevel.jnwtv.diary.controller.my.presenter;

import android.text.TextUtils;

import com.boson.mylibrary.utils.EncryptUtils;
import com.boson.mylibrary.utils.VerificationUtil;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.my.Contract.BindPhoneContract;
import com.fentevel.jnwtv.diary.controller.my.model.LockPassword;

import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenterImpl extends BasePresenter<BindPhoneContract.View> implements BindPhoneContract.Presenter {
    public BindPhonePresenterImpl(BindPhoneContract.View view) {
        super(view);
    }

    /**
     * Sends the number with action "3" without checking it locally first. The success body is
     * ignored, so the view gets no callback from this call.
     */
    @Override
    public void getCaptcha(String phoneNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("action", "3");
        addDisposable(mApiService.sendCaptcha(map), new ResponseSubscriber(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object response) {
            }
        }));
    }

    @Override
    public void bindPhone(final String phoneNumber, String captcha) {
        // Both checks take the activity, and a false result returns early, so no request is sent
        // for a malformed number or captcha.
        if (!VerificationUtil.isTelPhoneRight(mActivity, phoneNumber)) return;
        if (!VerificationUtil.isCaptchaRight(mActivity, captcha)) return;
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("mobileCode", captcha);
        addDisposable(mApiService.bindPhone(map), new ResponseSubscriber(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object response) {
                // The view is told first, and the number is then saved locally so later reads of
                // the user's info see the bound phone.
                mView.bindSuccess(phoneNumber);
                UserInfoUtils.getInstance().savePhoneNumber(phoneNumber);
            }
        }, true));
    }

    /**
     * An empty password is dropped before any request. The server receives the value produced by
     * EncryptUtils, while AppSetting stores the password as passed in, and only after the request
     * succeeds.
     */
    @Override
    public void postCombinationLock(final String lockPwd) {
        if (TextUtils.isEmpty(lockPwd)) return;
        Map<String, String> map = new HashMap<>();
        map.put("userSn", UserInfoUtils.getInstance().getUserSn());
        map.put("lockPwd", EncryptUtils.getMd5PasswordByAppLock(lockPwd));
        addDisposable(mApiService.updatepwd(map), new ResponseSubscriber(mActivity, new ApiCallback<LockPassword>() {
            @Override
            public void onNext(LockPassword lockPassword) {
                AppSetting.setCombinationLockPWD(lockPwd);
                mView.postSuccess();
            }
        }, true));
    }
}
