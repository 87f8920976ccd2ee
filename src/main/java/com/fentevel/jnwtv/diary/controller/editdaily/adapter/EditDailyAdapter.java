/*
 * Binds a list of diary book cover choices plus an add tile, and draws a selection marker on
 * covers whose key matches selectKey. Tapping a cover stores its key through setSelectKey, which
 * calls notifyDataSetChanged so every tile rebinds against the new key. The tapped item is then
 * reported to ISelectOnClick. Tapping a tile of any other type forwards the click to the plain
 * OnClickListener. Either listener may be left null, and the click is then handled without that
 * callback.
 */
package com.fentevel.jnwtv.diary.controller.editdaily.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseMultiItemQuickAdapter;
import com.fentevel.jnwtv.diary.common.bean.bookcoverimgs.BookCoverImgsModel;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class EditDailyAdapter extends MyBaseMultiItemQuickAdapter<BookCoverImgsModel.DiaryBookCovers> {

    public ISelectOnClick mISelectOnClick;

    public void setISelectOnClick(ISelectOnClick ISelectOnClick) {
        mISelectOnClick = ISelectOnClick;
    }

    public interface ISelectOnClick{
        void onClick(BookCoverImgsModel.DiaryBookCovers diaryBookCovers);
    }

    public void setSelectKey(String selectKey) {
        this.selectKey = selectKey;
        notifyDataSetChanged();
    }

    /**
     * Key of the selected cover, compared with each item's coverImgKey; null or empty hides the
     * marker on every item.
     */
    public String selectKey;
    public View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public EditDailyAdapter(List<BookCoverImgsModel.DiaryBookCovers> data) {
        super(data);
        // Type 1 is a cover tile and type 2 the add tile; convert treats every type other than 1
        // like the add tile.
        addItemType(1, R.layout.editor_skin_select_layout2);
        addItemType(2, R.layout.edit_daily_adapter_item_add_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookCoverImgsModel.DiaryBookCovers item) {
        if (1 == item.type) {
            LoadImageUtils.load((ImageView) helper.getView(R.id.centent_image), item.coverImgUrl, 15);
            ImageView imageView = (ImageView)helper.getView(R.id.background);

            // The background and select_image views are shown or hidden together, so for any item
            // they always agree.
            if (TextUtils.isEmpty(selectKey)) {
                helper.getView(R.id.select_image).setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            } else {
                if (selectKey.equals(item.coverImgKey)) {
                    helper.getView(R.id.select_image).setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                    helper.getView(R.id.select_image).setVisibility(View.GONE);
                }
            }
            // Listeners are set on every bind because item views are recycled and would otherwise
            // keep the listener of an earlier item.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The key is stored before the callback runs, so when ISelectOnClick receives
                    // the item, selectKey already holds that item's key.
                    setSelectKey(item.coverImgKey);
                    if (mISelectOnClick != null) {
                        mISelectOnClick.onClick(item);
                    }
                }
            });
        } else {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            });
        }
    }
}
