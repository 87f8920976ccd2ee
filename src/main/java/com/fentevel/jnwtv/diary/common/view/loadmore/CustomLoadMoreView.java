package com.fentevel.jnwtv.diary.common.view.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.fentevel.jnwtv.diary.R;

/**
 * 列表底部加载更多: loading, failed (tap to retry) and no-more states of view_load_more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
