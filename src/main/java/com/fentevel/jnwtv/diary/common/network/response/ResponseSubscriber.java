/*
 * Turns the results of an RxJava Flowable of Bean<T> into ApiCallback calls and UI feedback. An
 * optional progress dialog opens in onStart and closes in onComplete or onError, and a
 * SwipeRefreshLayout passed in is stopped in the same two places. Both a Bean whose code is not
 * "0" and every mapped exception go through onFailure. onFailure shows an alert for code -1, and
 * otherwise a toast plus the token-expiry redirect in disposeEorCode. Subclasses may override
 * onFailure but must call super.
 */
package com.fentevel.jnwtv.diary.common.network.response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.NetworkOnMainThreadException;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.LogUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.utils.UnicodeUtils;
import com.fentevel.jnwtv.diary.common.bean.Bean;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.controller.login.activity.LoginActivity;
import com.fentevel.jnwtv.diary.controller.main.MainActivity;

import io.reactivex.subscribers.ResourceSubscriber;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import retrofit2.HttpException;

public class ResponseSubscriber<T> extends ResourceSubscriber<Bean<T>> {
    public static final String Thread_Main = "main";
    private ApiCallback<T> mListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean mIsProgress;
    private String showText;
    private final int RESPONSE_CODE_OK = 0;
    private final int RESPONSE_FATAL_EOR = -1;
    private Context mContext;
    /**
     * The -1111 code and the unknown-error text stay in effect when onError receives a Throwable
     * outside every mapped type, such as an Error.
     */
    private int errorCode = -1111;
    private String errorMsg = "未知的错误！";

    public ResponseSubscriber(Context context, ApiCallback<T> listener) {
        mContext = context;
        mListener = listener;
    }

    public ResponseSubscriber(Context context, ApiCallback<T> listener, SwipeRefreshLayout swipeRefreshLayout) {
        mContext = context;
        mListener = listener;
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public ResponseSubscriber(Context context, ApiCallback<T> listener, boolean isProgress) {
        mContext = context;
        mListener = listener;
        mIsProgress = isProgress;
    }

    public ResponseSubscriber(Context context, ApiCallback<T> listener, boolean isProgress, String text) {
        mContext = context;
        mListener = listener;
        mIsProgress = isProgress;
        showText = text;
    }

    @Override
    protected void onStart() {
        // ResourceSubscriber's own onStart requests Long.MAX_VALUE; without this call the
        // subscriber would request nothing and no items would arrive.
        super.onStart();
        if (mIsProgress) {
            HttpUiTips.showDialog(mContext, showText);
        }
    }

    @Override
    public void onNext(Bean<T> result) {
        if (result != null) {
            // Only the string "0" means success. A null result is dropped with no callback, and
            // the success path is skipped when mListener is null.
            if (!"0".equals(result.getCode())) {
                onFailure(result.getCode(), result.getDesc());
            } else if (mListener != null) {
                mListener.onNext(result.getResponseBody());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("onError", e.toString());
        if (mIsProgress) {
            HttpUiTips.dismissDialog(mContext);
        }
        // The IOException subclasses must be tested before the plain IOException branch, and
        // NetworkOnMainThreadException before RuntimeException; otherwise their specific messages
        // would never be reached.
        if (e instanceof HttpException) {
            HttpException error = (HttpException) e;
            // An HTTP 500 gives onFailure("500", message); that code is not -1, so it ends as a
            // toast.
            errorCode = error.code();
            errorMsg = error.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = "服务器响应超时";
        } else if (e instanceof ConnectException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = "网络连接异常，请检查网络";
        } else if (e instanceof UnknownHostException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = "无法解析主机，请检查网络连接";
        } else if (e instanceof UnknownServiceException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = "未知的服务器错误";
        } else if (e instanceof IOException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = "没有网络，请检查网络连接";
        } else if (e instanceof android.os.NetworkOnMainThreadException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = "主线程不能网络请求";
        } else if (e instanceof RuntimeException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = "运行时错误";
        }
        onFailure(String.valueOf(errorCode), errorMsg);

        // Reactive Streams ends a stream with either onError or onComplete, never both, so the
        // dialog and refresh cleanup is repeated here.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onComplete() {
        if (mIsProgress) {
            HttpUiTips.dismissDialog(mContext);
        }
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @CallSuper
    public void onFailure(String code, String msg) {
        // Code -1 with a Context goes to a dialog via HttpUiTips.alertTip and returns before the
        // toast and redirect; with a null Context it falls through to disposeEorCode.
        if (String.valueOf(RESPONSE_FATAL_EOR).equals(code) && mContext != null) {
            HttpUiTips.alertTip(mContext, msg, code);
            return;
        }
        disposeEorCode(UnicodeUtils.unicodeToString(msg), code);
    }


    /**
     * 处理错误信息显示处理(toast) userTokenExpired
     * 如果有特殊需求需要对错误消息进行特殊处理则可在 {@link ResponseSubscriber#onFailure(String, String)}
     * 方法中进行操作处理
     *
     * @param msg  返回信息
     * @param code 错误码
     */
    private final void disposeEorCode(String msg, String code) {
        // The toast only appears when called on the thread named "main", so failures delivered on
        // another thread show no toast.
        if (mContext != null
                && Thread.currentThread().getName().toString().equals(Thread_Main)) {

            ToastUtils.show(msg + "");
        }
        if (code != null) {
            switch (code) {
                // mContext must be non-null here because it builds the Intent. U0002 opens
                // LoginActivity with ISTOKENLOSE set and finishes the current Activity, unless
                // that Activity is MainActivity.
                case "U0002":
                    Intent it = new Intent(mContext, LoginActivity.class);
                    it.putExtra("ISTOKENLOSE", true);
                    mContext.startActivity(it);
                    if (mContext instanceof Activity && !(mContext instanceof MainActivity)) {
                        ((Activity) mContext).finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
