/*
 * Binds one diary entry per row of the list. Entries whose accessRight is "2" show the anonymous
 * icon instead of the avatar and nick; other entries get the user's head image and name. Each row
 * also gets its keyword tags, a liked or unliked icon chosen from havePraise, its text and counts,
 * and an image that is hidden when there is no URL. The like area is registered as a clickable
 * child so the activity's item-child listener receives the tap.
 */
package com.fentevel.jnwtv.diary.controller.kankan.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.boson.mylibrary.utils.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.utils.KeyWordsUtils;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.view.tag.TagCloudView;
import com.fentevel.jnwtv.diary.controller.kankan.model.KankanData;

public class KanKanAdapter extends MyBaseQuickAdapter<KankanData> {
    public KanKanAdapter() {
        super(R.layout.kankan_recycle_item_kankan);
    }

    @Override
    protected void convert(BaseViewHolder helper, final KankanData item) {
        // StringUtils.equals is used here and for havePraise so the comparisons are made against
        // the constant values.
        if (StringUtils.equals("2",item.getAccessRight())){
            helper.setVisible(R.id.iv_anonymous,true)
                    .setGone(R.id.civ_user_head,false)
                    .setGone(R.id.tv_name,false);
        }else {
            helper.setGone(R.id.iv_anonymous,false)
                    .setVisible(R.id.civ_user_head,true)
                    .setGone(R.id.tv_name,true)
                    .setText(R.id.tv_name, StringUtils.getInstance().setText(item.getUserNick()));
            LoadImageUtils.loadHead(mContext, item.getUserHeadImgUrl(), (ImageView) helper.getView(R.id.civ_user_head));
        }

        final TagCloudView mTagCloudView = (TagCloudView) helper.getView(R.id.tag_cloud_view);
        // Only on API 23 or newer, and only for non-anonymous entries, do tags start collapsed to
        // one line. A tag tap then records the expansion on the item itself, so the row stays
        // expanded when the view is rebound. Every other row always shows its tags on several
        // lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !StringUtils.equals("2",item.getAccessRight())) {
            mTagCloudView.singleLine(!item.isCustomMultiLine());
            mTagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    item.setCustomMultiLine(true);
                    mTagCloudView.singleLine(false);
                }
            });
        } else {
            mTagCloudView.singleLine(false);
        }
        // The raw keyWords string is turned into the tag list by KeyWordsUtils.
        mTagCloudView.setTags(KeyWordsUtils.getKeyWords(item.getKeyWords()));

        if (StringUtils.equals("Y", item.getHavePraise())) {
            helper.setImageResource(R.id.iv_like, R.mipmap.kankan_ic_have_like);
        } else {
            helper.setImageResource(R.id.iv_like, R.mipmap.kankan_ic_like);
        }
        helper.setText(R.id.tv_content, StringUtils.getInstance().setText(item.getDiaryContext() + ""))
                .setText(R.id.tv_like_num, StringUtils.getInstance().setText(item.getPraiseCnt() + ""))
                .setText(R.id.tv_total_page, "共" + item.getDiaryCnt() + "篇");
        // TextUtils.isEmpty treats both null and "" as no image, hiding iv_pic.
        if (TextUtils.isEmpty(item.getFirstImgUrl())) {
            helper.setGone(R.id.iv_pic, false);
        } else {
            helper.setVisible(R.id.iv_pic, true);
            LoadImageUtils.load(mContext, item.getFirstImgUrl(), (ImageView) helper.getView(R.id.iv_pic));
        }
        helper.addOnClickListener(R.id.ll_like);
    }

}
