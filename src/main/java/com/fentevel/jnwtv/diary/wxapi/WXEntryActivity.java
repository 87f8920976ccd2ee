/*
 * A short-lived activity that the WeChat SDK starts with its result. Each incoming intent goes to
 * an IWXAPI built with the app id from OemUtils, and this class, as the event handler, receives
 * onReq or onResp. The activity finishes when the SDK does not handle the intent, when a request
 * arrives, or once a response has become an event or a toast.
 */
package com.fentevel.jnwtv.diary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.common.eventbusmanager.EventBusManager;
import com.fentevel.jnwtv.diary.common.utils.OemUtils;
import com.fentevel.jnwtv.diary.event.login.WeChatEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权成功时发出 WeChatEvent（请求时的 state 与 code），由登录或绑定界面按 state 处理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, OemUtils.getWechatAppId(), true);
        if (!mIWXAPI.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one the
        // activity was created with.
        setIntent(intent);
        if (!mIWXAPI.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both checks are needed: an OK response to any request type other than SendAuth skips the
        // cast and ends in the "授权失败" toast.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            EventBusManager.getInstance().post(new WeChatEvent(authResp.state, authResp.code));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.show("取消授权");
        } else {
            ToastUtils.show("授权失败");
        }
        finish();
    }
}
