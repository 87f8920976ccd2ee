/*
 * Fills each keyword row with the keyword's name and the user's value, or with the keyword's tips
 * text when that value is null or empty.
 */
package com.fentevel.jnwtv.diary.controller.my.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseQuickAdapter;
import com.fentevel.jnwtv.diary.controller.my.model.KeyWord;

/**
 * 我的资料：关键字名与用户填的值，未填时显示提示
 */
public class KeyWordAdapter extends MyBaseQuickAdapter<KeyWord> {

    public KeyWordAdapter() {
        super(R.layout.my_recycle_item_key_word);
    }

    @Override
    protected void convert(BaseViewHolder holder, KeyWord item) {
        // TextUtils.isEmpty treats null and "" alike, so an unset value shows the tips instead.
        holder.setText(R.id.tv_key_word, item.getKeyWord())
                .setText(R.id.tv_user_input, TextUtils.isEmpty(item.getUserInput()) ? item.getTips() : item.getUserInput());
    }
}
