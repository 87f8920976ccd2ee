/*
 * Binds each MyMessage to a single row that shows the acting user's avatar, nickname, message
 * content and a formatted creation time.
 */
package com.fentevel.jnwtv.diary.controller.my.adapter;

import android.widget.ImageView;

import com.boson.mylibrary.utils.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.utils.TimeUtils;
import com.fentevel.jnwtv.diary.controller.my.model.MyMessage;

public class MyMessageAdapter extends MyBaseQuickAdapter<MyMessage> {

    public MyMessageAdapter() {
        super(R.layout.my_recycle_item_my_message);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyMessage item) {
        // Date and time are joined with no separator. The pattern passed below is "yyyy-MM-dd" run
        // straight into "HH:mm:ss" to match this joined string, so a separator added here needs
        // the same change in that pattern.
        String createTime = item.getCreateDt() + item.getCreateTm();
        LoadImageUtils.loadHead(mContext, item.getOprHeadImgUrl(), (ImageView) holder.getView(R.id.civ_user_head));
        holder.setText(R.id.tv_title, StringUtils.getInstance().setText(item.getOprUserNick()))
                .setText(R.id.tv_content, StringUtils.getInstance().setText(item.getContent()))
                .setText(R.id.tv_time, TimeUtils.formatDisplayTime(createTime, "yyyy-MM-ddHH:mm:ss"));
    }
}
