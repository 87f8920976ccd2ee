/*
 * Binds each emoji item to a row: its name goes into R.id.title and its picture, loaded from
 * emojImgUrl, into R.id.image_view.
 */
package com.fentevel.jnwtv.diary.controller.editor.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;

/**
 * Description：天气、心情的表情列表
 */
public class WeatherAdapter extends MyBaseQuickAdapter<LogincfgModel.EmojPackages.Emojs> {

    private WeatherOnClick mWeatherOnClick;

    public WeatherAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setWeatherOnClick(WeatherOnClick weatherOnClick) {
        mWeatherOnClick = weatherOnClick;
    }

    @Override
    protected void convert(BaseViewHolder holder, LogincfgModel.EmojPackages.Emojs item) {
        holder.setText(R.id.title, item.emojName);
        LoadImageUtils.load((ImageView) holder.getView(R.id.image_view), item.emojImgUrl);
        // The listener field is read at tap time, so setWeatherOnClick has to be called before any
        // row is tapped. The lambda keeps the item bound here until the row is bound again.
        holder.itemView.setOnClickListener(v -> mWeatherOnClick.onClick(item));
    }

    public interface WeatherOnClick {
        void onClick(LogincfgModel.EmojPackages.Emojs emojs);
    }
}
