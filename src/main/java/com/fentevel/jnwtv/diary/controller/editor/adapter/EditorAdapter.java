/*
 * Shows the diary backgrounds as a list and marks one as chosen by matching each item's dlpId
 * against currentId. Either the host calls setCurrentId or the user taps a row; both store the id
 * and redraw every row. A tap also passes the tapped item to the listener set through
 * setIEditorAdapterOnClick.
 */
package com.fentevel.jnwtv.diary.controller.editor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;

/**
 * Description：选择日记背景
 */
public class EditorAdapter extends MyBaseQuickAdapter<LogincfgModel.DiaryLetterPapers> {

    private IEditorAdapterOnClick mIEditorAdapterOnClick;

    public void setIEditorAdapterOnClick(IEditorAdapterOnClick IEditorAdapterOnClick) {
        this.mIEditorAdapterOnClick = IEditorAdapterOnClick;
    }

    /**
     * Id of the chosen background; while it is null, no row counts as chosen.
     */
    private String currentId;

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
        // Every row is redrawn so that the old selection loses its highlight along with the new
        // one gaining it.
        notifyDataSetChanged();
    }

    public EditorAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, LogincfgModel.DiaryLetterPapers item) {
        ImageView selectImage = holder.getView(R.id.select_image);
        ImageView background = holder.getView(R.id.background);
        // The row whose dlpId equals currentId gets the selected background and the tick image,
        // and every other row gets the plain background with the tick hidden.
        if (item.dlpId.equals(currentId)) {
            background.setImageResource(R.drawable.main_adapter_item_have_daily_select_bg_2);
            selectImage.setVisibility(View.VISIBLE);
        } else {
            background.setImageResource(R.drawable.main_adapter_item_have_daily_bg_2);
            selectImage.setVisibility(View.GONE);
        }
        ((TextView) holder.getView(R.id.title)).setText(item.diaryLetterName);
        LoadImageUtils.load((ImageView) holder.getView(R.id.centent_image), item.backgroundCoverUrl, 15);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated and redrawn before the listener runs, so the highlight
                // moves even when no listener is set.
                currentId = item.dlpId;
                notifyDataSetChanged();
                if (mIEditorAdapterOnClick != null) {
                    mIEditorAdapterOnClick.onClick(item);
                }
            }
        });
    }

    public interface IEditorAdapterOnClick {
        void onClick(LogincfgModel.DiaryLetterPapers mDiaryLetterPapers);
    }


}
