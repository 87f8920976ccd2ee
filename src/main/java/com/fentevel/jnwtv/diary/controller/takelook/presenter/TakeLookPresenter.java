/*
 * Sends the diary book screen's two network requests and reports their results to the view through
 * ITakeLookListener. Each call shows a progress dialog, builds string parameters and registers the
 * request through addDisposable. On success the dialog closes and the view is called only for a
 * non-null result. On failure the dialog closes after the base failure handling.
 */
package com.fentevel.jnwtv.diary.controller.takelook.presenter;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.takelook.TakeLookModel;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.takelook.listener.ITakeLookListener;

import java.util.HashMap;
import java.util.Map;

public class TakeLookPresenter extends BasePresenter<ITakeLookListener> {

    public TakeLookPresenter(ITakeLookListener view) {
        super(view);
    }

    /**
     * 分页加载日记本内容
     *
     * @param dbiId   日记本 id
     * @param pageNow 页码
     */
    public void loadData(String dbiId, int pageNow) {
        // The progress dialog is closed in the success callback and on failure. A null model closes
        // it without updating the view.
        HttpUiTips.showDialog(mActivity, "正在获取数据..");
        // All parameters are sent as strings, so page 3 goes out as "3".
        Map<String, String> params = new HashMap<>();
        params.put("dbiId", dbiId);
        params.put("pageNow", String.valueOf(pageNow));
        addDisposable(mApiService.readbook(params), new ResponseSubscriber<TakeLookModel>(mActivity, takeLookModel -> {
            HttpUiTips.dismissDialog(mActivity);
            if (takeLookModel != null) {
                mView.readBookSuccess(takeLookModel);
            }
        }) {
            @Override
            public void onFailure(String resCode, String resMsg) {
                // The base failure handling runs first, then the dialog closes. The view is not
                // told, so the page counter it advanced stays as it is.
                super.onFailure(resCode, resMsg);
                HttpUiTips.dismissDialog(TakeLookPresenter.this.mActivity);
            }
        });
    }

    /**
     * 关注或取消关注日记本
     *
     * @param dbiId  日记本 id
     * @param action 1 关注，2 取消关注
     */
    public void diaryBookCollect(String dbiId, int action) {
        HttpUiTips.showDialog(mActivity, "正在获取数据..");
        Map<String, String> params = new HashMap<>();
        params.put("dbiId", dbiId);
        params.put("action", String.valueOf(action));
        // The response body is untyped, and any non-null result counts as success. The view gets
        // back the same dbiId and action it sent, so it can update its follow flag without
        // reloading the book.
        addDisposable(mApiService.diarybookcollect(params), new ResponseSubscriber<Object>(mActivity, resultModel -> {
            HttpUiTips.dismissDialog(mActivity);
            if (resultModel != null) {
                mView.diaryBookCollectSuccess(dbiId, action);
            }
        }) {
            @Override
            public void onFailure(String resCode, String resMsg) {
                super.onFailure(resCode, resMsg);
                // On failure the view is not called, so its follow flag and labels stay unchanged.
                HttpUiTips.dismissDialog(TakeLookPresenter.this.mActivity);
            }
        });
    }
}
