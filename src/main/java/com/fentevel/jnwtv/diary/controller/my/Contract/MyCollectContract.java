/*
 * Contract for the collection list: paged loading with a SwipeRefreshLayout, praise, removal,
 * renaming, and updating a row after a PraiseEvent. Row actions receive the adapter and position,
 * so the presenter changes list rows directly. The view only receives loaded pages.
 */
package com.fentevel.jnwtv.diary.controller.my.Contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.controller.my.adapter.MyCollectAdapter;
import com.fentevel.jnwtv.diary.controller.my.model.Collect;
import com.fentevel.jnwtv.diary.controller.my.model.CollectData;
import com.fentevel.jnwtv.diary.event.readeditor.PraiseEvent;

public interface MyCollectContract {
    interface Presenter {
        /**
         * The page number is passed as a string; the same isRefresh flag also appears in
         * loadCollectSuccess, letting the view tell a refresh from a further page.
         */
        void loadCollect(SwipeRefreshLayout layout, String pageNow, boolean isRefresh);

        void praiseLike(Collect collect, BaseQuickAdapter adapter, int position);

        void remove(BaseQuickAdapter adapter, int position);

        void changeDiaryName(BaseQuickAdapter adapter, int position);

        void notifyItem(MyCollectAdapter adapter, PraiseEvent event);
    }

    interface View {
        void loadCollectSuccess(CollectData data, boolean isRefresh);
    }
}
