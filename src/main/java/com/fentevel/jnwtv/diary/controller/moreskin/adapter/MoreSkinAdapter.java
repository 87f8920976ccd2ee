/*
 * Lists letter papers. Each paper whose dlpId appears in the selected-id list gets a highlighted
 * background and a visible check image. Row taps are forwarded to an ISkinOnClick callback. Both
 * setters must be called before rows are bound or tapped, because convert uses both values without
 * null checks.
 */
package com.fentevel.jnwtv.diary.controller.moreskin.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;

import java.util.List;

/**
 * Description：更多信纸，已下载的打勾
 */
public class MoreSkinAdapter extends MyBaseQuickAdapter<LogincfgModel.DiaryLetterPapers> {

    /**
     * Compared through List.contains, so an id must equal the item's dlpId exactly.
     */
    private List<String> mSelectedPaper;
    private ISkinOnClick mISkinOnClick;

    public MoreSkinAdapter() {
        super(R.layout.editor_skin_select_layout);
    }

    /**
     * 已下载信纸的 dlpId
     */
    public void setSelectedPaper(List<String> selectedPaper) {
        mSelectedPaper = selectedPaper;
    }

    public void setISkinOnClick(ISkinOnClick iSkinOnClick) {
        mISkinOnClick = iSkinOnClick;
    }

    @Override
    protected void convert(BaseViewHolder holder, LogincfgModel.DiaryLetterPapers item) {
        // Example: selected ids ["3","7"] and item dlpId "7" give have true, so the row gets the
        // select background and a shown check; dlpId "5" gives the plain background and a hidden
        // check.
        boolean have = mSelectedPaper.contains(item.dlpId);
        holder.setText(R.id.title, item.diaryLetterName)
                .setImageResource(R.id.background, have ? R.drawable.main_adapter_item_have_daily_select_bg_2
                        : R.drawable.main_adapter_item_have_daily_bg_2)
                .setVisible(R.id.select_image, have);
        // The cover image is loaded from backgroundCoverUrl into the centent_image view.
        LoadImageUtils.load((ImageView) holder.getView(R.id.centent_image), item.backgroundCoverUrl, 15);
        // The listener is set again on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener(v -> mISkinOnClick.onClick(item));
    }

    public interface ISkinOnClick {
        void onClick(LogincfgModel.DiaryLetterPapers diaryLetterPapers);
    }
}
