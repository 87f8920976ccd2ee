/*
 * Presenter for a profile screen that edits the nickname, avatar and keyword entries and binds or
 * unbinds phone, WeChat and QQ logins. Each action builds a string parameter map, sends it through
 * mApiService inside addDisposable, and reports success back to mView. Binding choices use one
 * integer code (1 phone, 2 WeChat, 3 QQ) shared by the click handlers and both dialog builders. QQ
 * binding is a chain of SDK callbacks from login through token, unionid and user info to the
 * server call, with cancelProgress closing the progress view on each failure path. Keyword edits
 * open a dialog by input type and commit the answer before the adapter row is redrawn.
 */
package com.fentevel.jnwtv.diary.controller.my.presenter;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.boson.mylibrary.utils.DateUtils;
import com.boson.mylibrary.utils.LogUtils;
import com.boson.mylibrary.utils.StringUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.base.listener.BaseUiListener;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.QiNiuTokenData;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.UploadImageManager;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonDialog;
import com.fentevel.jnwtv.diary.common.view.dialog.EditTextDialog;
import com.fentevel.jnwtv.diary.common.view.dialog.keyword.ChoiceTimeDialog;
import com.fentevel.jnwtv.diary.common.view.dialog.keyword.SelectDialog;
import com.fentevel.jnwtv.diary.controller.my.Contract.MyInfoContract;
import com.fentevel.jnwtv.diary.controller.my.activity.BindPhoneActivity;
import com.fentevel.jnwtv.diary.controller.my.model.BindWeChat;
import com.fentevel.jnwtv.diary.controller.my.model.HeadImg;
import com.fentevel.jnwtv.diary.controller.my.model.KeyWord;
import com.fentevel.jnwtv.diary.controller.my.model.KeyWordData;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.connect.UnionInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on mApiService, mActivity and mView from BasePresenter; mActivity is cast to
 * FragmentActivity wherever a dialog is shown, so the host screen must be one.
 */
public class MyInfoPresenterImpl extends BasePresenter<MyInfoContract.View> implements MyInfoContract.Presenter {

    public MyInfoPresenterImpl(MyInfoContract.View mView) {
        super(mView);
    }

    /**
     * The view receives the nickname that was sent, not a value read from the response, and only
     * once the server call succeeds.
     */
    @Override
    public void changeNickName(final String userNick) {
        Map<String, String> map = new HashMap<>();
        map.put("userNick", userNick);
        addDisposable(mApiService.changeUserNick(map), new ResponseSubscriber<>(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object o) {
                mView.changeNickNameSuccess(userNick);
            }
        }, true));
    }

    /**
     * Avatar upload runs in three steps: fetch an upload token with an empty parameter map, upload
     * the single file with type "UH", then pass the first returned URL to changeHeadImg as the
     * headImgKey. A null token result, an empty URL list or a null first URL stops the chain
     * silently.
     */
    @Override
    public void getToken(final String filePath) {
        Map<String, String> baseParams = new HashMap<>();
        final File file = new File(filePath);
        final List<File> list = new ArrayList<>();
        list.add(file);
        //获取七牛token
        addDisposable(mApiService.getQiNiuToken(baseParams), new ResponseSubscriber<>(mActivity, (QiNiuTokenData qiNiuTokenData) -> {
            if (qiNiuTokenData != null) {
                //上传头像图片，类型为UH
                UploadImageManager.getInstance().uploadImage(list, qiNiuTokenData.getQiniuToken(), "UH", urlList -> {
                    if (urlList != null && urlList.size() > 0) {
                        String url = urlList.get(0);
                        if (url != null) {
                            changeHeadImg(url);
                        }
                    }

                });
            }
        }));
    }

    /**
     * The server answers with a HeadImg object, and its URL rather than the key that was sent is
     * what the view shows.
     */
    @Override
    public void changeHeadImg(String headImgKey) {
        Map<String, String> map = new HashMap<>();
        map.put("headImgKey", headImgKey);
        addDisposable(mApiService.changeHeadImg(map), new ResponseSubscriber<>(mActivity, (HeadImg headImg) -> {
            if (headImg != null) {
                mView.changeHeadImgSuccess(headImg.getHeadImgUrl());
            }
        }, true));
    }

    /**
     * A null userInfo does nothing. An empty QQ nickname means no QQ binding yet, so the QQ login
     * starts at once; otherwise the dialog offers unbinding only when another login method would
     * remain.
     */
    @Override
    public void clickQq(UserInfo userInfo, Tencent mTencent, IUiListener loginListener) {
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getQqNick())) {
                //第一次绑定
                authorizeQq(mTencent, loginListener);
            } else {
                if (checkUnlikeOrChange(userInfo)) {
                    //多种登录方式
                    unLikeOrChange(3, userInfo, mTencent, loginListener, null);
                } else {
                    //提示更换
                    changeBind(3, userInfo, mTencent, loginListener, null);
                }
            }
        }
    }

    /**
     * Two-button dialog for a method that is bound while at least one other method is also bound:
     * cancel is relabelled to unbind and sure to change binding. Type picks both the message and
     * the action, 1 phone, 2 WeChat, 3 QQ.
     */
    private void unLikeOrChange(int type, UserInfo userInfo, Tencent mTencent, IUiListener loginListener, IWXAPI mIWXAPI) {
        CommonDialog mCommonDialog = new CommonDialog();
        mCommonDialog.setCancelText("解除绑定");
        mCommonDialog.setSureText("更换绑定");
        switch (type) {
            case 1:
                mCommonDialog.setContentText("你已经绑定过手机了");
                break;
            case 2:
                // When the user also has the WeChat mini program bound ("Y"), the message adds a
                // warning that its content will be cleared.
                if (StringUtils.equals("Y", userInfo.getHaveBindWxMina())) {
                    mCommonDialog.setContentText("你已经绑定过微信了，如果更换或解绑，小程序的内容将会清空");
                } else {
                    mCommonDialog.setContentText("你已经绑定过微信了");
                }
                break;
            case 3:
                mCommonDialog.setContentText("你已经绑定过QQ了");
                break;
            default:
                break;
        }
        mCommonDialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                mCommonDialog.dismiss();
                // The server's bindType codes differ from the dialog type codes: phone type 1
                // sends "3", WeChat type 2 sends "1", QQ type 3 sends "2".
                switch (type) {
                    case 1:
                        unLike("3");
                        break;
                    case 2:
                        unLike("1");
                        break;
                    case 3:
                        unLike("2");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void sureClick(View v) {
                mCommonDialog.dismiss();
                switch (type) {
                    case 1:
                        authorizePhone();
                        break;
                    case 2:
                        authorizeWeChat(mIWXAPI);
                        break;
                    case 3:
                        authorizeQq(mTencent, loginListener);
                        break;
                    default:
                        break;
                }
            }
        });
        // The tag is built from the type, so a phone dialog is tagged "changeBind1" here and also
        // in changeBind.
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        String tag = "changeBind" + type;
        mCommonDialog.show(fragmentManager, tag);
        // Passes the same dialog, manager and tag to VdsAgent right after showing it.
        VdsAgent.showDialogFragment(mCommonDialog, fragmentManager, tag);
    }

    /**
     * A null code is sent as an empty string, but the view still receives the original bindType
     * value.
     */
    private void unLike(String bindType) {
        Map<String, String> map = new HashMap<>();
        map.put("bindType", bindType == null ? "" : bindType);
        addDisposable(mApiService.removeBind(map), new ResponseSubscriber<>(mActivity, o -> mView.removeBind(bindType), true));
    }

    /**
     * An empty phone number means no phone binding, so the bind-phone screen opens directly;
     * otherwise the same unbind-or-change rule as for QQ applies.
     */
    @Override
    public void clickPhone(UserInfo userInfo) {
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getPhoneNumber())) {
                //第一次绑定
                authorizePhone();
            } else {
                if (checkUnlikeOrChange(userInfo)) {
                    //多种登录方式
                    unLikeOrChange(1, userInfo, null, null, null);
                } else {
                    //提示更换
                    changeBind(1, userInfo, null, null, null);
                }
            }
        }
    }

    /**
     * Only the WeChat API object is passed on, since QQ objects play no part in this flow.
     */
    @Override
    public void clickWeChat(UserInfo userInfo, IWXAPI iwxapi) {
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getWxNick())) {
                //第一次绑定
                authorizeWeChat(iwxapi);
            } else {
                if (checkUnlikeOrChange(userInfo)) {
                    //多种登录方式
                    unLikeOrChange(2, userInfo, null, null, iwxapi);
                } else {
                    //提示更换
                    changeBind(2, userInfo, null, null, iwxapi);
                }
            }
        }
    }

    /**
     * Without an IWXAPI instance nothing is sent. The request asks WeChat for the
     * "snsapi_userinfo" scope and carries a fixed state string that comes back with WeChat's
     * answer.
     */
    private void authorizeWeChat(IWXAPI iwxapi) {
        if (iwxapi == null) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_authorize_diary";
        iwxapi.sendReq(req);
    }

    /**
     * Phone binding is handled entirely by BindPhoneActivity; this presenter only starts it.
     */
    private void authorizePhone() {
        Intent intent = new Intent(mActivity, BindPhoneActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Both the Tencent instance and the listener are required, which is why the phone and WeChat
     * paths, which pass nulls, never reach a QQ login.
     */
    private void authorizeQq(Tencent mTencent, IUiListener loginListener) {
        if (mTencent == null || loginListener == null) {
            return;
        }
        // With no valid session, the progress view is shown before login and closed later in the
        // chain. A valid session is logged out first so that login always asks for a fresh
        // authorization.
        if (!mTencent.isSessionValid()) {
            mView.showProgress();
            mTencent.login(mActivity, "get_user_info", loginListener);
            LogUtils.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            mTencent.logout(mActivity);
            mTencent.login(mActivity, "get_user_info", loginListener);
        }
    }

    /**
     * Used when only one login method is bound. No unbind is offered here, because removing the
     * last method would leave no way to log in, so cancel just closes the dialog.
     */
    private void changeBind(int type, UserInfo userInfo, Tencent mTencent, IUiListener loginListener, IWXAPI mIWXAPI) {
        CommonDialog mCommonDialog = new CommonDialog();
        mCommonDialog.setSureText("更换");
        switch (type) {
            case 1:
                mCommonDialog.setContentText("你已经绑定过手机\n需要更换已绑定的手机号？");
                break;
            case 2:
                // The mini-program warning for WeChat also appears here, because replacing the
                // WeChat account clears that content too.
                if (StringUtils.equals("Y", userInfo.getHaveBindWxMina())) {
                    mCommonDialog.setContentText("你已经绑定过微信了，如果更换，小程序的内容将会清空");
                } else {
                    mCommonDialog.setContentText("你已经绑定过微信\n需要更换已绑定的微信号？");
                }
                break;
            case 3:
                mCommonDialog.setContentText("你已经绑定过QQ\n需要更换已绑定的QQ号？");
                break;
            default:
                break;
        }
        mCommonDialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                mCommonDialog.dismiss();
            }

            @Override
            public void sureClick(View v) {
                // Sure starts the same authorization paths as in unLikeOrChange, and the new
                // binding replaces the current one.
                mCommonDialog.dismiss();
                switch (type) {
                    case 1:
                        authorizePhone();
                        break;
                    case 2:
                        authorizeWeChat(mIWXAPI);
                        break;
                    case 3:
                        authorizeQq(mTencent, loginListener);
                        break;
                    default:
                        break;
                }
            }
        });
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        String tag = "changeBind" + type;
        mCommonDialog.show(fragmentManager, tag);
        VdsAgent.showDialogFragment(mCommonDialog, fragmentManager, tag);
    }

    /**
     * 是否进行了多种登录方式
     *
     * @param userInfo 登录信息
     * @return 是否进行了多种登录方式
     */
    private boolean checkUnlikeOrChange(UserInfo userInfo) {
        // Counts the non-empty fields among phone number, QQ nickname and WeChat nickname. For
        // example phone plus QQ gives 2, which returns true and allows unbinding; QQ alone gives 1
        // and returns false.
        int boundCount = 0;
        if (!TextUtils.isEmpty(userInfo.getPhoneNumber())) {
            boundCount++;
        }
        if (!TextUtils.isEmpty(userInfo.getQqNick())) {
            boundCount++;
        }
        if (!TextUtils.isEmpty(userInfo.getWxNick())) {
            boundCount++;
        }
        return boundCount > 1;
    }

    /**
     * Called with the QQ login result. A missing key makes getString throw, and that is caught
     * below, so both a missing and an empty value close the progress view.
     */
    @Override
    public void initOpenidAndToken(Tencent mTencent, JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openId)) {
                cancelProgress();
            } else {
                // The token and openid are stored on the Tencent instance before the unionid
                // lookup, because getQqUnionId checks isSessionValid and reads getQQToken from
                // that instance.
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                getQqUnionId(mTencent, token, openId);
            }
        } catch (Exception e) {
            cancelProgress();
        }
    }

    /**
     * The authorization code comes back from the WeChat request sent by authorizeWeChat. A null
     * code is sent as an empty string, and the view receives the WeChat nickname returned by the
     * server.
     */
    @Override
    public void bindByWeChat(String authorizationCode) {
        Map<String, String> map = new HashMap<>();
        map.put("authorizationCode", authorizationCode == null ? "" : authorizationCode);
        addDisposable(mApiService.bindWeChat(map), new ResponseSubscriber<>(mActivity, new ApiCallback<BindWeChat>() {
            @Override
            public void onNext(BindWeChat bindWeChat) {
                if (bindWeChat != null) {
                    mView.bindWeChatSuccess(bindWeChat.getWxNick());
                }
            }
        }, true));
    }

    /**
     * The request carries no parameters, and a null result is not passed on to the view.
     */
    @Override
    public void loadKeyWords() {
        Map<String, String> map = new HashMap<>();
        addDisposable(mApiService.getUserKeyWord(map), new ResponseSubscriber<>(mActivity, new ApiCallback<KeyWordData>() {
            @Override
            public void onNext(KeyWordData keyWordData) {
                if (keyWordData != null) {
                    mView.loadKeyWordsSuccess(keyWordData);
                }
            }
        }, true));
    }

    /**
     * The input type string picks the editor: "1" text, "2" number, "3" option list, "4" date. A
     * null or any other value does nothing. The adapter's item at position is assumed to be a
     * KeyWord.
     */
    @Override
    public void clickKeyWord(BaseQuickAdapter adapter, int position) {
        KeyWord mKeyWord = (KeyWord) adapter.getData().get(position);
        if (mKeyWord.getInputType() != null) {
            switch (mKeyWord.getInputType()) {
                case "1":
                    //文本
                    textInput(mKeyWord, adapter, position);
                    break;
                case "2":
                    //数字
                    numberInput(mKeyWord, adapter, position);
                    break;
                case "3":
                    //选择
                    selectInput(mKeyWord, adapter, position);
                    break;
                case "4":
                    //选择时间
                    choiceTime(mKeyWord, adapter, position);
                    break;
            }
        }
    }

    /**
     * A stored answer is parsed with the "yyyy-MM-dd" pattern to preset the picker, and with no
     * stored answer the dialog keeps its own defaults.
     */
    private void choiceTime(KeyWord mKeyWord, BaseQuickAdapter adapter, int position) {
        ChoiceTimeDialog mChoiceTimeDialog = new ChoiceTimeDialog();
        String userInput = mKeyWord.getUserInput();
        if (!TextUtils.isEmpty(userInput)) {
            long time = DateUtils.getTimestamp(userInput, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(time));
            mChoiceTimeDialog.setInitYear(calendar.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so a stored fourth month reads as 3 and is passed to
            // the picker as 4.
            mChoiceTimeDialog.setInitMonth(calendar.get(Calendar.MONTH) + 1);
            mChoiceTimeDialog.setInitDay(calendar.get(Calendar.DAY_OF_MONTH));
        }
        mChoiceTimeDialog.setClickSureListener(new ChoiceTimeDialog.ClickSureListener() {
            @Override
            public void sureClick(int year, int month, int day) {
                // The picked values are joined in the same year-month-day order that choiceTime
                // parses, with fillZero applied to month and day.
                String time = year + "-" + cn.qqtheme.framework.util.DateUtils.fillZero(month) + "-"
                        + cn.qqtheme.framework.util.DateUtils.fillZero(day);
                commitKeyWord(mKeyWord, null, time, adapter, position);
                mChoiceTimeDialog.dismiss();
            }
        });
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        String tag = "choiceTime" + mKeyWord.getKwId();
        mChoiceTimeDialog.show(fragmentManager, tag);
        VdsAgent.showDialogFragment(mChoiceTimeDialog, fragmentManager, tag);
    }

    /**
     * The dialog lists the keyword's options. The chosen option's kwoId is committed along with
     * its text so the server can record the selection, and the dialog stays open until that call
     * has been started.
     */
    private void selectInput(KeyWord mKeyWord, BaseQuickAdapter adapter, int position) {
        SelectDialog mSelectDialog = new SelectDialog();
        mSelectDialog.setOptions(mKeyWord.getKeyWordOptions());
        mSelectDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position1) {
                KeyWord.Option option = (KeyWord.Option) adapter1.getData().get(position1);
                commitKeyWord(mKeyWord, option.getKwoId(), option.getOptionContent(), adapter, position);
                mSelectDialog.dismiss();
            }
        });
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        String tag = "selectInput" + mKeyWord.getKwId();
        mSelectDialog.show(fragmentManager, tag);
        VdsAgent.showDialogFragment(mSelectDialog, fragmentManager, tag);
    }

    /**
     * Number entry shares EditTextDialog with text entry, but with input type 1, a fixed limit of
     * 9 and setHasLength(false).
     */
    private void numberInput(KeyWord mKeyWord, BaseQuickAdapter adapter, int position) {
        EditTextDialog mEditTextDialog = new EditTextDialog();
        mEditTextDialog.setTitleText(mKeyWord.getTips());
        mEditTextDialog.setInputType(1);
        mEditTextDialog.setLimitMax(9);
        mEditTextDialog.setHasLength(false);
        mEditTextDialog.setContentText(mKeyWord.getUserInput());
        mEditTextDialog.setClickListener(new EditTextDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                mEditTextDialog.dismiss();
            }

            @Override
            public void sureClick(View v, String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("内容不能为空");
                } else {
                    // Text that Integer.valueOf cannot parse leaves number at 0, and that 0 is
                    // then range checked and, if accepted, committed as "0".
                    int number = 0;
                    try {
                        number = Integer.valueOf(content);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //检查取值数值范围
                    boolean check = checkRang(mKeyWord, number);
                    // An accepted value is committed in its parsed form, so an entry of "007" is
                    // sent as "7". On rejection the dialog stays open for another try.
                    if (check) {
                        mEditTextDialog.dismiss();
                        commitKeyWord(mKeyWord, null, String.valueOf(number), adapter, position);
                    } else {
                        // The message follows whichever bounds exist. Both bounds null never
                        // reaches this point, because checkRang accepts every value in that case.
                        if (mKeyWord.getMinVal() == null && mKeyWord.getMaxVal() != null) {
                            ToastUtils.show("数值可填写范围最大为" + mKeyWord.getMaxVal());
                        } else if (mKeyWord.getMinVal() != null && mKeyWord.getMaxVal() == null) {
                            ToastUtils.show("数值可填写范围最小为" + mKeyWord.getMinVal());
                        } else {
                            ToastUtils.show("数值可填写范围为" + mKeyWord.getMinVal() + "至" + mKeyWord.getMaxVal());
                        }
                    }
                }
            }
        });
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        String tag = "numberInput" + mKeyWord.getKwId();
        mEditTextDialog.show(fragmentManager, tag);
        VdsAgent.showDialogFragment(mEditTextDialog, fragmentManager, tag);
    }

    /**
     * 检查数值范围
     */
    private boolean checkRang(KeyWord mKeyWord, int number) {
        if (mKeyWord.getMinVal() == null) {
            if (mKeyWord.getMaxVal() == null) {
                //都为空，不检查
                return true;
            } else {
                //最小值为空，最大值不为空
                return number <= mKeyWord.getMaxVal();
            }
        } else {
            if (number >= mKeyWord.getMinVal()) {
                if (mKeyWord.getMaxVal() == null) {
                    //最小值不为空，最大值为空，true
                    return true;
                } else {
                    //最小值不为空，最大值不为空，大于最小值，检查小于最大值
                    return number <= mKeyWord.getMaxVal();
                }
            } else {
                //小于最小值，直接错误
                return false;
            }
        }
    }

    /**
     * Text entry uses the keyword's own input length limit and is prefilled with the current
     * answer. An empty submission shows a toast and keeps the dialog open.
     */
    private void textInput(KeyWord mKeyWord, BaseQuickAdapter adapter, int position) {
        EditTextDialog mEditTextDialog = new EditTextDialog();
        mEditTextDialog.setTitleText(mKeyWord.getTips());
        mEditTextDialog.setLimitMax(mKeyWord.getInputLengthLimit());
        mEditTextDialog.setContentText(mKeyWord.getUserInput());
        mEditTextDialog.setClickListener(new EditTextDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                mEditTextDialog.dismiss();
            }

            @Override
            public void sureClick(View v, String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("内容不能为空");
                } else {
                    mEditTextDialog.dismiss();
                    commitKeyWord(mKeyWord, null, content, adapter, position);
                }
            }
        });
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        String tag = "textInput" + mKeyWord.getKwId();
        mEditTextDialog.show(fragmentManager, tag);
        VdsAgent.showDialogFragment(mEditTextDialog, fragmentManager, tag);
    }

    /**
     * kwoId is sent only for option answers, and a null kwId or content is sent as an empty
     * string. The local model and row change only after the server accepts the update, so a failed
     * call leaves the list showing the old answer.
     */
    private void commitKeyWord(KeyWord mKeyWord, String kwoId, String content, BaseQuickAdapter adapter, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("kwId", mKeyWord.getKwId() != null ? mKeyWord.getKwId() : "");
        if (kwoId != null) {
            map.put("kwoId", kwoId);
        }
        map.put("userInput", content != null ? content : "");
        addDisposable(mApiService.updateKeyWord(map), new ResponseSubscriber<>(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object o) {
                mKeyWord.setUserInput(content);
                // Redraws only the row that was clicked, using the position captured when its
                // dialog was opened.
                adapter.notifyItemChanged(position);
            }
        }, true));
    }

    /**
     * 获取qq的unionId
     */
    private void getQqUnionId(Tencent mTencent, String mAccessToken, String openId) {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                public void doComplete(JSONObject response) {
                    try {
                        // A response without "unionid" throws JSONException, which shows a toast
                        // and closes the progress view instead of binding without an id.
                        String unionId = response.getString("unionid");
                        updateQqUserInfo(mTencent, mAccessToken, unionId, openId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show("no unionid");
                        cancelProgress();
                    }
                }

                @Override
                protected void onFailed() {
                    super.onFailed();
                    cancelProgress();
                }
            };
            UnionInfo mUnionInfo = new UnionInfo(mActivity, mTencent.getQQToken());
            mUnionInfo.getUnionId(listener);
        } else {
            // Reached when the stored token did not give a valid session, so the user is told to
            // authorize first.
            ToastUtils.show("请先授权");
            cancelProgress();
        }
    }

    /**
     * Third step of the QQ chain: fetch the QQ profile and bind using its nickname and avatar URL
     * together with the token and ids collected in the earlier steps.
     */
    private void updateQqUserInfo(Tencent mTencent, String mAccessToken, String mUnionId, String mOpenId) {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                public void doComplete(JSONObject response) {
                    LogUtils.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
                    try {
                        // All three keys must be present, since any missing key throws and ends
                        // the chain at the catch below, even though only nickname and
                        // figureurl_qq_2 are passed on.
                        String nickName = response.getString("nickname");
                        String figureUrl = response.getString("figureurl_qq_2");
                        String gender = response.getString("gender");
                        //绑定QQ
                        bindByQq(nickName, figureUrl, mAccessToken, mOpenId, mUnionId);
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

            // When the Tencent instance has no QQ token, no profile request is made at all.
            if (mTencent.getQQToken() != null) {
                com.tencent.connect.UserInfo qqUserInfo = new com.tencent.connect.UserInfo(mActivity, mTencent.getQQToken());
                qqUserInfo.getUserInfo(listener);
            }
        } else {
            ToastUtils.show("请先授权");
            cancelProgress();
        }
    }

    /**
     * Last step of the QQ chain. Null values are sent as empty strings, and on success the view
     * receives the QQ nickname that was sent.
     */
    private void bindByQq(String userNick, String headImgUrl, String accessToken, String openId, String unionId) {
        Map<String, String> map = new HashMap<>();
        map.put("userNick", userNick == null ? "" : userNick);
        map.put("headImgUrl", headImgUrl == null ? "" : headImgUrl);
        map.put("accessToken", accessToken == null ? "" : accessToken);
        map.put("openId", openId == null ? "" : openId);
        map.put("unionId", unionId == null ? "" : unionId);
        addDisposable(mApiService.bindQq(map), new ResponseSubscriber<>(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object o) {
                mView.bindQqSuccess(userNick);
            }
        }, true));
    }

    /**
     * Shared exit for failed QQ steps. The null check on mView allows the call even when no view
     * is set.
     */
    private void cancelProgress(){
        if(mView != null){
            mView.completeProgress();
        }
    }

}
