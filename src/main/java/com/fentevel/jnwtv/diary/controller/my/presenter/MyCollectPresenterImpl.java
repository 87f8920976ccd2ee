/*
 * Presenter for the favorites list. Each action sends a form map to the API, and only in onNext
 * changes the matching Collect in place and refreshes its row. Praise toggles the flag and adjusts
 * the count, remove drops the item, and rename stores the alias. notifyItem applies praise changes
 * from elsewhere to each matching diary row. Paging results go back through loadCollectSuccess
 * with the refresh flag passed through unchanged.
 */
package com.fentevel.jnwtv.diary.controller.my.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.boson.mylibrary.utils.StringUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.view.dialog.EditTextDialog;
import com.fentevel.jnwtv.diary.controller.my.Contract.MyCollectContract;
import com.fentevel.jnwtv.diary.controller.my.adapter.MyCollectAdapter;
import com.fentevel.jnwtv.diary.controller.my.model.Collect;
import com.fentevel.jnwtv.diary.controller.my.model.CollectData;
import com.fentevel.jnwtv.diary.event.readeditor.PraiseEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：分页加载，点赞，取消收藏，给关注的日记本起别名
 */
public class MyCollectPresenterImpl extends BasePresenter<MyCollectContract.View> implements MyCollectContract.Presenter {

    public MyCollectPresenterImpl(MyCollectContract.View view) {
        super(view);
    }

    /**
     * layout is handed to ResponseSubscriber together with this request.
     */
    @Override
    public void loadCollect(SwipeRefreshLayout layout, String pageNow, final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNow", pageNow);
        addDisposable(mApiService.getCollect(map), new ResponseSubscriber<CollectData>(mActivity, new ApiCallback<CollectData>() {
            @Override
            public void onNext(CollectData response) {
                // A null body is ignored, so the view gets no callback for it.
                if (response != null)
                    mView.loadCollectSuccess(response, isRefresh);
            }
        }, layout));
    }

    @Override
    public void praiseLike(final Collect collect, final BaseQuickAdapter adapter, final int position) {
        // 已赞过的再点是取消
        final boolean praise = !StringUtils.equals("Y", collect.getHavePraise());
        Map<String, String> map = new HashMap<>();
        map.put("diId", collect.getModuleId());
        // "1" adds a like and "2" removes it; for example havePraise "Y" makes praise false and
        // sends "2".
        map.put("action", praise ? "1" : "2");
        addDisposable(mApiService.diarypraise(map), new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object response) {
                // Local state changes only after the server answers, so a failed request leaves
                // the row as it was.
                collect.setHavePraise(praise ? "Y" : "N");
                // For example a count of 5 becomes 6 on like, or 4 on unlike.
                collect.setPraiseCnt(collect.getPraiseCnt() + (praise ? 1 : -1));
                adapter.notifyItemChanged(position);
            }
        }, true));
    }

    @Override
    public void remove(final BaseQuickAdapter adapter, final int position) {
        // The item itself is captured now so the response can find it even if rows have shifted in
        // the meantime.
        final Collect collect = (Collect) adapter.getData().get(position);
        Map<String, String> map = new HashMap<>();
        map.put("action", "2");
        // 日记取消收藏，日记本取消关注
        boolean diary = collect.getItemType() == Collect.type2;
        // A diary item sends its id as diId, and any other item as dbiId.
        map.put(diary ? "diId" : "dbiId", collect.getModuleId());
        ResponseSubscriber<Object> subscriber = new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object response) {
                // The position is looked up again instead of trusting the one passed in, since
                // earlier removals may have shifted rows; -1 means the item is already gone.
                int at = adapter.getData().indexOf(collect);
                if (at >= 0) adapter.remove(at);
            }
        }, true);
        // The endpoint follows the same type check as the key above.
        addDisposable(diary ? mApiService.diarycollect(map) : mApiService.diarybookcollect(map), subscriber);
    }

    @Override
    public void changeDiaryName(final BaseQuickAdapter adapter, final int position) {
        final Collect collect = (Collect) adapter.getData().get(position);
        final EditTextDialog dialog = new EditTextDialog();
        dialog.setTitleText("修改日记本名称");
        // Caps the alias at 10 characters in the dialog.
        dialog.setLimitMax(10);
        // Prefills the alias if one is set, otherwise the book's own name.
        dialog.setContentText(collect.getAnotherName() == null ? collect.getDiaryBookName() : collect.getAnotherName());
        dialog.setClickListener(new EditTextDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                dialog.dismiss();
            }

            @Override
            public void sureClick(View v, final String content) {
                // Empty input keeps the dialog open with a toast; whitespace-only text is not
                // empty to TextUtils and is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("名称不能为空");
                    return;
                }
                // Dismissed before the request, so a failed rename closes the dialog and leaves
                // the old name on the row.
                dialog.dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("dbiId", collect.getModuleId());
                map.put("anotherName", content);
                addDisposable(mApiService.changeDiaryBookName(map), new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {
                    @Override
                    public void onNext(Object response) {
                        collect.setAnotherName(content);
                        adapter.notifyItemChanged(position);
                    }
                }, true));
            }
        });
        // Casts mActivity to FragmentActivity, so this only works when the hosting activity is
        // one.
        dialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "changeDiaryName");
    }

    /**
     * Syncs praise changes made elsewhere. Only diary rows whose id matches and whose state
     * differs from the event are updated.
     */
    @Override
    public void notifyItem(MyCollectAdapter adapter, PraiseEvent event) {
        List<Collect> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            Collect c = list.get(i);
            // The state comparison keeps the count from changing twice, for example when a row
            // already shows "Y" and the event reports a like.
            if (c.getItemType() == Collect.type2 && StringUtils.equals(c.getModuleId(), event.getaDiId())
                    && event.isPraise() != StringUtils.equals("Y", c.getHavePraise())) {
                c.setHavePraise(event.isPraise() ? "Y" : "N");
                c.setPraiseCnt(c.getPraiseCnt() + (event.isPraise() ? 1 : -1));
                adapter.notifyItemChanged(i);
            }
        }
    }
}
