/*
 * Sends the feedback text as the "content" form field. Once a response arrives through onNext it
 * tells the view, which then closes.
 */
package com.fentevel.jnwtv.diary.controller.my.presenter;

import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.my.Contract.FeedBackContract;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：把输入的文字发给 user/feedback
 */
public class FeedBackPresenterImpl extends BasePresenter<FeedBackContract.View> implements FeedBackContract.Presenter {
    public FeedBackPresenterImpl(FeedBackContract.View view) {
        super(view);
    }

    @Override
    public void feedBack(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        // Registering through addDisposable ties the request to the presenter's subscriptions;
        // only onNext is overridden, so on failure the view gets nothing beyond what
        // ResponseSubscriber itself does.
        addDisposable(mApiService.feedBack(map), new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object response) {
                mView.feedBackSuccess();
            }
        }, true));
    }
}
