/*
 * Binds collected items to a multi-type list, picking one of four row layouts from each Collect's
 * item type: a shared diary book, a single diary, a summary row for another user's private
 * diaries, or an empty placeholder for type 0. convert switches on the holder's view type. It
 * fills texts and loads images through LoadImageUtils, and it registers child click ids so the
 * hosting screen can react to rename, delete and like taps. The only value it writes back to the
 * data is a Collect's multi-line flag, which is set when a diary's tag cloud is tapped.
 */
package com.fentevel.jnwtv.diary.controller.my.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.boson.mylibrary.utils.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseMultiItemQuickAdapter;
import com.fentevel.jnwtv.diary.common.utils.KeyWordsUtils;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.view.tag.TagCloudView;
import com.fentevel.jnwtv.diary.controller.my.model.Collect;

import java.util.List;

public class MyCollectAdapter extends MyBaseMultiItemQuickAdapter<Collect> {

    /**
     * Each layout is keyed by a value that Collect.getItemType can return. Type 0 maps to the
     * empty layout, which getItemType returns when neither moduleType nor accessRight matches, so
     * removing that line leaves such items without a layout.
     */
    public MyCollectAdapter(List<Collect> data) {
        super(data);

        addItemType(0, R.layout.common_recycle_item_empty);
        addItemType(Collect.type1, R.layout.my_recycle_item_my_collect_type1);
        addItemType(Collect.type2, R.layout.my_recycle_item_my_collect_type2);
        addItemType(Collect.type3, R.layout.my_recycle_item_my_collect_type3);
    }

    @Override
    protected void convert(BaseViewHolder holder, Collect item) {
        switch (holder.getItemViewType()) {
            case Collect.type1:           //共享日记本
                // In this adapter library setGone(id, true) makes the view visible and false sets
                // it to GONE, so the red dot shows only when haveUpdate equals "Y".
                holder.setGone(R.id.iv_type1_red_dot, StringUtils.equals("Y", item.getHaveUpdate()));

                TagCloudView tagCloudView = holder.getView(R.id.tag_cloud_view);
                tagCloudView.setTags(KeyWordsUtils.getKeyWords(item.getKeyWords()));

                // An accessRight of "2" hides the author: the anonymous icon is shown and the
                // avatar and nickname are removed from the layout. Any other value does the
                // reverse and loads the avatar.
                if (StringUtils.equals("2", item.getAccessRight())) {
                    holder.setVisible(R.id.iv_anonymous, true)
                            .setGone(R.id.civ_user_head, false)
                            .setGone(R.id.tv_name, false);
                } else {
                    holder.setGone(R.id.iv_anonymous, false)
                            .setVisible(R.id.civ_user_head, true)
                            .setGone(R.id.tv_name, true)
                            .setText(R.id.tv_name, StringUtils.getInstance().setText(item.getUserNick()));
                    LoadImageUtils.loadHead(mContext, item.getUserHeadImgUrl(), (ImageView) holder.getView(R.id.civ_user_head));
                }

                LoadImageUtils.load(mContext, item.getCoverImgUrl(), (ImageView) holder.getView(R.id.riv_diary_cover));
                holder.setText(R.id.tv_total_page, "共" + item.getDiaryCnt() + "篇");
                // Only a null alias falls back to the book name; an empty alias is still used as
                // the title.
                if (item.getAnotherName() == null) {
                    holder.setText(R.id.tv_diary_name, StringUtils.getInstance().setText(item.getDiaryBookName()));
                } else {
                    holder.setText(R.id.tv_diary_name, StringUtils.getInstance().setText(item.getAnotherName()));
                }

                // Registering child ids routes taps on these views to the adapter's child-click
                // listener instead of the row click.
                holder.addOnClickListener(R.id.iv_change_name);
                holder.addOnClickListener(R.id.iv_delete);
                break;

            case Collect.type2:           //日记

                holder.setGone(R.id.iv_type2_red_dot, StringUtils.equals("Y", item.getHaveUpdate()));

                if (StringUtils.equals("2", item.getAccessRight())) {
                    holder.setVisible(R.id.iv_anonymous, true)
                            .setGone(R.id.civ_user_head, false)
                            .setGone(R.id.tv_name, false);
                } else {
                    holder.setGone(R.id.iv_anonymous, false)
                            .setVisible(R.id.civ_user_head, true)
                            .setGone(R.id.tv_name, true)
                            .setText(R.id.tv_name, StringUtils.getInstance().setText(item.getUserNick()));
                    LoadImageUtils.loadHead(mContext, item.getUserHeadImgUrl(), (ImageView) holder.getView(R.id.civ_user_head));
                }
                final TagCloudView mTagCloudView2 = (TagCloudView) holder.getView(R.id.tag_cloud_view);
                // On API 23 and above, the tags start on one line unless this item was already
                // expanded. A tap on any tag expands it and records that on the item, so a
                // recycled row bound to the same item stays expanded. Below API 23, the tags are
                // always multi-line and no tag listener is set here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTagCloudView2.singleLine(!item.isCustomMultiLine());
                    mTagCloudView2.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                        @Override
                        public void onTagClick(int position) {
                            item.setCustomMultiLine(true);
                            mTagCloudView2.singleLine(false);
                        }
                    });
                } else {
                    mTagCloudView2.singleLine(false);
                }
                // Tags are set after the line mode is chosen, so the first layout already uses the
                // right mode.
                mTagCloudView2.setTags(KeyWordsUtils.getKeyWords(item.getKeyWords()));

                // Only "Y" shows the filled like icon; any other value shows the empty one.
                if (StringUtils.equals("Y", item.getHavePraise())) {
                    holder.setImageResource(R.id.iv_like, R.mipmap.kankan_ic_have_like);
                } else {
                    holder.setImageResource(R.id.iv_like, R.mipmap.kankan_ic_like);
                }

                // praiseCnt is an int, so it is joined with "" to make a string; for example, 12
                // becomes "12".
                holder.setText(R.id.tv_content, StringUtils.getInstance().setText(item.getDiaryContext()))
                        .setText(R.id.tv_like_num, StringUtils.getInstance().setText(item.getPraiseCnt() + ""))
                        .setText(R.id.tv_total_page, "共" + item.getDiaryCnt() + "篇");
                // TextUtils.isEmpty treats null and "" alike, so either one removes the picture
                // from the layout instead of loading an image.
                if (TextUtils.isEmpty(item.getCoverImgUrl())) {
                    holder.setGone(R.id.iv_pic, false);
                } else {
                    holder.setVisible(R.id.iv_pic, true);
                    LoadImageUtils.load(mContext, item.getCoverImgUrl(), (ImageView) holder.getView(R.id.iv_pic));
                }

                holder.addOnClickListener(R.id.iv_delete);
                holder.addOnClickListener(R.id.ll_like);

                break;

            // This summary row shows only the book name and offers delete; no author, tags or
            // counts are bound.
            case Collect.type3:           //他人私密日记总汇
                holder.setText(R.id.tv_diary_name, StringUtils.getInstance().setText(item.getDiaryBookName()));
                holder.addOnClickListener(R.id.iv_delete);
                break;
        }
    }
}
