/*
 * Presenter that loads one page of the user's messages. loadMessageData sends pageNow as the only
 * request parameter and hands the SwipeRefreshLayout to the ResponseSubscriber. On a non-null
 * response, it forwards the MessageData together with isRefresh, so the view can tell a refresh
 * from a later page.
 */
package com.fentevel.jnwtv.diary.controller.my.presenter;

import android.support.v4.widget.SwipeRefreshLayout;

import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.my.Contract.MyMessageContract;
import com.fentevel.jnwtv.diary.controller.my.model.MessageData;

import java.util.HashMap;
import java.util.Map;

public class MyMessagePresenterImpl extends BasePresenter<MyMessageContract.View> implements MyMessageContract.Presenter {
    public MyMessagePresenterImpl(MyMessageContract.View view) {
        super(view);
    }


    /**
     * pageNow is passed through as a string without any parsing or range check.
     */
    @Override
    public void loadMessageData(SwipeRefreshLayout layout, String pageNow, final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNow", pageNow);

        addDisposable(mApiService.getMyMessage(map), new ResponseSubscriber(mActivity, new ApiCallback<MessageData>() {
            @Override
            public void onNext(MessageData response) {
                // A null response is skipped, so the view gets no success callback for it.
                if (response != null)
                    mView.loadMessageSuccess(response, isRefresh);
            }
        }, layout));
    }

}
