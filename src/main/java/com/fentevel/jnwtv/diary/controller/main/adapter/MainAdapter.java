/*
 * Binds a list of diary days to one of three row layouts, chosen by each item's type: a divider
 * between two years, a day with an entry, or a day without one. A day with an entry shows its
 * weekday, month, day, praise count, cover image and text, and a tap opens it in
 * ReadEditorActivity by its diary id. A tap on a day without an entry opens EditorActivity for
 * that date with the dbiId set through setDbiId. Dates are parsed from "yyyy-MM-dd" strings by
 * strToDate. Cover images come from the letter papers in the stored login config, looked up by
 * getCoverBg.
 */
package com.fentevel.jnwtv.diary.controller.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseMultiItemQuickAdapter;
import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.network.glide.GlideApp;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainAdapter extends MyBaseMultiItemQuickAdapter<DailyCoverModel.Diarys> {

    /**
     * Diary book id passed to the editor when a day without an entry is tapped; click listeners
     * read this field at tap time, so a later setDbiId also affects rows already bound.
     */
    private String dbiId;

    public void setDbiId(String dbiId) {
        this.dbiId = dbiId;
    }

    public String getDbiId() {
        return dbiId;
    }

    /**
     * Maps each of the three item types to its layout; the base adapter inflates a row by the
     * item's type.
     */
    public MainAdapter(List<DailyCoverModel.Diarys> data) {
        super(data);
        addItemType(DailyCoverModel.Diarys.ACROSS_YEARS,R.layout.main_adapter_item_across_years);
        addItemType(DailyCoverModel.Diarys.HAVE_DAILY,R.layout.main_adapter_item_have_daily_layout);
        addItemType(DailyCoverModel.Diarys.NO_HAVE_DAILY,R.layout.main_adapter_item_no_have_daily_layout);
    }

    /**
     * Branches on item.type; an item whose type matches none of the three branches gets no data or
     * listener here.
     */
    @Override
    protected void convert(final BaseViewHolder baseViewHolder,final DailyCoverModel.Diarys item) {

        if(item.type == DailyCoverModel.Diarys.NO_HAVE_DAILY){
            TextView dateText = baseViewHolder.getView(R.id.date);
            TextView weekText = baseViewHolder.getView(R.id.week);
            // The raw diaryDt string is shown as stored, while the weekday below comes from
            // parsing it.
            dateText.setText(item.diaryDt);
            Calendar c = Calendar.getInstance();
            c.setTime(strToDate(item.diaryDt));
            // "EEEE" gives the full weekday name in the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("EEEE");
            weekText.setText(format.format(c.getTime()));
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditorActivity.launch(baseViewHolder.itemView.getContext(),dbiId,item.diaryDt);
                }
            });
        }else if(item.type == DailyCoverModel.Diarys.HAVE_DAILY){

            TextView weekText = baseViewHolder.getView(R.id.week_text);
            Calendar c = Calendar.getInstance();
            c.setTime(strToDate(item.diaryDt));
            SimpleDateFormat format = new SimpleDateFormat("EEEE");
            weekText.setText(format.format(c.getTime()));

            TextView monthText = baseViewHolder.getView(R.id.month_text);
            // Calendar.MONTH counts from zero, so January (0) is shown as "1" and December (11) as
            // "12".
            monthText.setText(""+(c.get(Calendar.MONTH) + 1));
            TextView dayText = baseViewHolder.getView(R.id.day_text);
            dayText.setText(""+c.get(Calendar.DAY_OF_MONTH));

            TextView praiseNumber = baseViewHolder.getView(R.id.praise_number);

            LinearLayout linearLayout = baseViewHolder.getView(R.id.linear_layout);
            // Hidden first so a recycled row does not keep another day's badge; it is shown only
            // when praiseCnt parses to a positive number, e.g. "3" shows it, while "0" or "abc"
            // leave it hidden (the parse error is caught and printed).
            linearLayout.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(item.praiseCnt)){
                try{
                    int number = Integer.parseInt(item.praiseCnt);
                    if(number > 0){
                        linearLayout.setVisibility(View.VISIBLE);
                        praiseNumber.setText(item.praiseCnt);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            ImageView imageView = baseViewHolder.getView(R.id.image_view);
            String path = getCoverBg(baseViewHolder.itemView.getContext(),item.dlpId);
            // Without a matching letter paper the image view is cleared, so a recycled row does
            // not keep another day's cover.
            if(!TextUtils.isEmpty(path)){
                LoadImageUtils.load(imageView,path,8);
            }else{
                GlideApp.with(imageView).clear(imageView);
            }
            TextView contentText = baseViewHolder.getView(R.id.content_text);
            // A null text is replaced by an empty string so a recycled row does not keep another
            // day's text.
            if(null != item.diaryContext) {
                contentText.setText(item.diaryContext);
            }else{
                contentText.setText("");
            }

            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadEditorActivity.launch(baseViewHolder.itemView.getContext(),item.diId,true);
                }
            });

        }else if(item.type == DailyCoverModel.Diarys.ACROSS_YEARS){
            // Year divider rows only show the two year strings and get no click listener.
            TextView upYearText = baseViewHolder.getView(R.id.upyear);
            upYearText.setText(item.upYear);
            TextView downYearText = baseViewHolder.getView(R.id.downyear);
            downYearText.setText(item.downYear);
        }
    }

    /**
     * Linear search of the config's letter papers for the first one whose dlpId equals the given
     * id; returns its calenderBackgroundUrl, or null when the config or its list is missing or
     * nothing matches.
     */
    private String getCoverBg(Context context,String dlpId){
        LogincfgModel model = AppSetting.getConfig(context);
        if(null == model){
            return null;
        }
        if(null == model.diaryLetterPapers){
            return null;
        }
        for(int i = 0;i<model.diaryLetterPapers.size();i++){
            if(model.diaryLetterPapers.get(i).dlpId.equals(dlpId)){
                return model.diaryLetterPapers.get(i).calenderBackgroundUrl;
            }
        }
        return null;
    }

    /**
     *
     * 字符串转换日期
     *
     * */
    public Date strToDate(String dataStr){
        // parse with a ParsePosition returns null instead of throwing when the text does not start
        // with a date in this pattern, and ignores any text after the date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.parse(dataStr,new ParsePosition(0));
    }
}
