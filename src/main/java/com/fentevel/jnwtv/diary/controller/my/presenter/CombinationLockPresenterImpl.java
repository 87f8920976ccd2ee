/*
 * Presenter for the gesture lock screen. It uploads a new lock password, asks the server to send a
 * new one by message, and fetches the stored lock password. All three requests are keyed on the
 * current user's userSn from UserInfoUtils, and results go back through the View contract.
 * Uploading and fetching both write a lock password into AppSetting on success.
 */
package com.fentevel.jnwtv.diary.controller.my.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.boson.mylibrary.utils.EncryptUtils;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.my.Contract.CombinationLockContract;
import com.fentevel.jnwtv.diary.controller.my.model.LockPassword;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码
 */
public class CombinationLockPresenterImpl extends BasePresenter<CombinationLockContract.View> implements
        CombinationLockContract.Presenter {

    private String TAG;

    public CombinationLockPresenterImpl(CombinationLockContract.View view) {
        super(view);
    }

    /**
     * Empty input sends nothing. The request carries the EncryptUtils form of the password, and
     * the value passed in is saved to AppSetting before the view is told of success.
     */
    @Override
    public void postCombinationLock(final String lockPwd) {
        if (TextUtils.isEmpty(lockPwd))
            return;

        Map<String, String> map = new HashMap<>();
        map.put("userSn", UserInfoUtils.getInstance().getUserSn());
        map.put("lockPwd", EncryptUtils.getMd5PasswordByAppLock(lockPwd));
        addDisposable(mApiService.updatepwd(map), new ResponseSubscriber(mActivity, new ApiCallback<LockPassword>() {
            @Override
            public void onNext(LockPassword response) {
                AppSetting.setCombinationLockPWD(lockPwd);
                mView.postSuccess();
            }
        }, true));
    }

    /**
     * Only userSn is sent. On success the view's getMsgSuccess runs; failures go through the
     * subscriber's normal handling.
     */
    @Override
    public void postMsgsendpwd() {
        Map<String, String> map = new HashMap<>();
        map.put("userSn", UserInfoUtils.getInstance().getUserSn());
        addDisposable(mApiService.msgsendnewpwd(map), new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object response) {
                mView.getMsgSuccess();
            }
        }, true) {
            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * type is not sent; it is echoed back unchanged to getLockpwdSuccess so the caller can tell
     * which request the answer belongs to.
     */
    @Override
    public void postGetlockpwd(final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("userSn", UserInfoUtils.getInstance().getUserSn());
        addDisposable(mApiService.querypwd(map), new ResponseSubscriber<LockPassword>(mActivity, new ApiCallback<LockPassword>() {
            @Override
            public void onNext(LockPassword response) {
                // A null response or an empty lockPwd stores nothing and gives the view no
                // callback.
                if (response != null && !TextUtils.isEmpty(response.getLockPwd())) {
                    AppSetting.setCombinationLockPWD(response.getLockPwd());
                    mView.getLockpwdSuccess(type, response.getLockPwd());
                }
            }
        }, true) {
            @Override
            public void onFailure(String code, String message) {
                // After the normal failure handling, the code and message are logged.
                super.onFailure(code, message);

                Log.e(TAG, "onFailure: " + "code:" + code + "  message:" + message);
            }
        });
    }
}
