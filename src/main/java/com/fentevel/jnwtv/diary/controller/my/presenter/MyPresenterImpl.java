/*
 * Presenter for the "my" page. It loads the user profile and the unread-message count and hands
 * both to the view. It asks for confirmation before logging out, and after a successful server
 * logout it logs back in as a guest keyed by the device ID. It toggles the "kankan" switch, asking
 * for confirmation only when turning it off. Every login path goes through saveUserInfo, which
 * persists the user and then registers the push alias, so logging out runs logOut, then
 * loginByDevice, then saveUserInfo, then setJPushAlias, and then the view's logOutSuccess.
 */
package com.fentevel.jnwtv.diary.controller.my.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.boson.mylibrary.utils.DeviceIdUtils;
import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.MsgCount;
import com.fentevel.jnwtv.diary.common.bean.user.UserData;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoSaveUtils;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.common.utils.jpush.TagAliasBean;
import com.fentevel.jnwtv.diary.common.utils.jpush.TagAliasOperatorHelper;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonDialog;
import com.fentevel.jnwtv.diary.controller.my.Contract.MyContract;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */

public class MyPresenterImpl extends BasePresenter<MyContract.View> implements MyContract.Presenter {

    public MyPresenterImpl(MyContract.View view) {
        super(view);
    }

    @Override
    public void getUserInfo() {
        Map<String, String> param = new HashMap<String, String>();
        addDisposable(mApiService.getUserInfo(param),
                new ResponseSubscriber<UserData>(mActivity, new ApiCallback<UserData>() {
                    @Override
                    public void onNext(UserData body) {
                        if (body != null && body.getUserInfo() != null) {
                            // When the returned user has the same serial as the locally stored
                            // user, the server's lock password is adopted. Otherwise the
                            // combination lock is reset to an empty password, zero cooling time
                            // and disabled, so one account's lock settings do not apply to a
                            // different account.
                            if (body.getUserInfo().getUserSn().equals(UserInfoUtils.getInstance().getUserSn())) {
                                AppSetting.setCombinationLockPWD(body.getUserInfo().getLockPwd());
                            } else {
                                AppSetting.setCombinationLockPWD("");
                                AppSetting.setCombinationLockCoolingTime(0L);
                                AppSetting.setCombinationLockState(false);
                            }
                            // Info is persisted and the push alias set before loadUserInfoSuccess
                            // runs, so the stored user already matches what the view receives.
                            saveUserInfo(body.getUserInfo());
                            mView.loadUserInfoSuccess(body.getUserInfo());
                        }
                    }
                },true));
    }

    @Override
    public void getMsgCount() {
        Map<String, String> param = new HashMap<String, String>();
        addDisposable(mApiService.getMsgCount(param),
                new ResponseSubscriber<MsgCount>(mActivity, new ApiCallback<MsgCount>() {
                    @Override
                    public void onNext(MsgCount body) {
                        // A null body is ignored, and the red dot keeps its previous state.
                        if (body != null) {
                            mView.updateMsgRedDot(body);
                        }
                    }
                }));
    }

    @Override
    public void logOut() {
        // A new dialog is built on each call. It is held in a final local so both button callbacks
        // can dismiss it.
        final CommonDialog mCommonDialog = new CommonDialog();
        mCommonDialog.setContentText("确认退出登录吗?");
        mCommonDialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                mCommonDialog.dismiss();
            }

            @Override
            public void sureClick(View v) {
                mCommonDialog.dismiss();
                Map<String, String> param = new HashMap<String, String>();
                // The guest login starts only after the server accepts the logout. If the logout
                // request fails, the user is not switched.
                addDisposable(mApiService.logOut(param),
                        new ResponseSubscriber<Object>(mActivity, o -> {
                            loginByDevice();
                        },true));
            }
        });
        // Cast requires mActivity to be a FragmentActivity; any other activity type throws
        // ClassCastException here.
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        mCommonDialog.show(fragmentManager, "logOut");
        VdsAgent.showDialogFragment(mCommonDialog, fragmentManager, "logOut");
    }

    /**
     * 游客模式登录
     */
    @Override
    public void loginByDevice() {
        Map<String, String> param = new HashMap<String, String>();
        // The guest session is requested with the device's unique ID under the key clientDeviceNo.
        param.put("clientDeviceNo", DeviceIdUtils.getUniqueID(mActivity));
        addDisposable(mApiService.loginByDevice(param),
                new ResponseSubscriber<UserData>(mActivity, data -> {
                    // A null result means no user is saved and the view is never told the logout
                    // finished.
                    if (data != null) {
                        saveUserInfo(data.getUserInfo());
                        mView.logOutSuccess();
                    }
                },true));
    }

    @Override
    public void setJPushAlias(String userSn) {
        // A null or empty serial skips alias registration entirely.
        if (!TextUtils.isEmpty(userSn)) {
            TagAliasBean tagAliasBean = new TagAliasBean();
            tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
            tagAliasBean.alias = userSn;
            tagAliasBean.isAliasAction = true;
            // The shared static sequence is increased before the call, so each request gets a
            // fresh number; for example, 4 becomes 5 and 5 is passed.
            TagAliasOperatorHelper.sequence++;
            TagAliasOperatorHelper.getInstance().handleAction(MyApplication.getInstance(), TagAliasOperatorHelper.sequence, tagAliasBean);
        }
    }

    /**
     * 切换看看功能
     */

    @Override
    public void setCloseKankan(boolean kankanSwitch) {
        // True means the switch is on and the user is turning it off, which needs confirmation.
        // Turning it on sends "1" at once with no dialog.
        if (kankanSwitch) {//关闭
            final CommonDialog mCommonDialog = new CommonDialog();
            mCommonDialog.setContentText("关闭“看看”后，就不能查看他人的公开日记了，确定关闭吗？");
            mCommonDialog.setClickListener(new CommonDialog.ClickListener() {
                @Override
                public void cancelClick(View v) {
                    mCommonDialog.dismiss();
                    // Cancel tells the view, so the view can return its toggle to the on position.
                    mView.switchKankanCancel();
                }

                @Override
                public void sureClick(View v) {
                    mCommonDialog.dismiss();
                    // "0" is the server value for off.
                    changeKankanSwitch("0");
                }
            });
            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
            mCommonDialog.show(fragmentManager, "HotSwitch");
            VdsAgent.showDialogFragment(mCommonDialog, fragmentManager, "HotSwitch");
        } else {//开启
            changeKankanSwitch("1");
        }

    }

    @Override
    public void changeKankanSwitch(final String hotSwitch) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("hotSwitch", hotSwitch);
        addDisposable(mApiService.setKankanSwitch(param),
                new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {
                    @Override
                    public void onNext(Object body) {
                        // The same value that was sent is passed back to the view on success.
                        mView.switchKankanSuccess(hotSwitch);
                    }
                },true) {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        // After the default failure handling, the profile is reloaded so
                        // loadUserInfoSuccess gives the view current server data in place of the
                        // unconfirmed toggle.
                        super.onFailure(errorCode, message);
                        getUserInfo();
                    }
                });
    }

    /**
     * 保存当前用户登录信息
     */
    public void saveUserInfo(UserInfo info) {
        // info must not be null, because its serial is read for the alias right after it is saved.
        UserInfoSaveUtils.saveUserInfo(mActivity, info);
        setJPushAlias(info.getUserSn());
    }

}
