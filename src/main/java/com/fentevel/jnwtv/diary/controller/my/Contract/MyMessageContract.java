/*
 * Contract for the message list: paged loading with a SwipeRefreshLayout, with isRefresh passed
 * back to the view alongside the data.
 */
package com.fentevel.jnwtv.diary.controller.my.Contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.fentevel.jnwtv.diary.controller.my.model.MessageData;

public interface MyMessageContract {
    interface Presenter {
        void loadMessageData(SwipeRefreshLayout layout, String pageNow, boolean isRefresh);
    }

    interface View {
        void loadMessageSuccess(MessageData data, boolean isRefresh);
    }
}
