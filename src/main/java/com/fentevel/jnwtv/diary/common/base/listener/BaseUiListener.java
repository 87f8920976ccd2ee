/*
 * Adapts the tauth IUiListener callbacks into two hooks for subclasses, doComplete and onFailed,
 * and both do nothing here. onComplete passes a non-empty JSONObject response to doComplete. A
 * null or empty response, an error or a cancel shows a toast and then calls onFailed. An exception
 * thrown by doComplete calls onFailed without a toast.
 */
package com.fentevel.jnwtv.diary.common.base.listener;

import com.boson.mylibrary.utils.LogUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
        if (null == response) {
            ToastUtils.show("返回为空,授权失败");
            onFailed();
            return;
        }
        JSONObject jsonResponse = (JSONObject) response;
        if (null != jsonResponse && jsonResponse.length() == 0) {
            ToastUtils.show("返回为空,授权失败");
            onFailed();
            return;
        }
        try {
            doComplete((JSONObject) response);
            // The response is logged only after doComplete returns normally.
            LogUtils.d(response.toString());
        } catch (Exception e) {
            e.printStackTrace();
            onFailed();
        }
    }

    @Override
    public void onError(UiError e) {
        ToastUtils.show("onError: " + e.errorDetail);
        onFailed();
    }

    @Override
    public void onCancel() {
        ToastUtils.show("取消授权");
        onFailed();
    }

    protected void doComplete(JSONObject values) {

    }

    protected void onFailed() {

    }

}
