/*
 * Shows the user's diary books plus an entry for adding one, and tracks the selected book by its
 * dbiId. setDbiId stores the selection and rebinds every row, so the selected book shows its
 * background and hides the select marker while the other books show the reverse. A tap on a book
 * goes to the IMainHeadOnClick listener with a flag telling whether that book was already
 * selected. A tap on the add entry opens EditDailyActivity. getSelectItem finds the entity for the
 * current selection.
 */
package com.fentevel.jnwtv.diary.controller.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseMultiItemQuickAdapter;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.widget.textview.StrokeTextView;
import com.fentevel.jnwtv.diary.controller.editdaily.EditDailyActivity;

import java.util.List;

public class MainHeadViewAdapter extends MyBaseMultiItemQuickAdapter<UserDiaryListModel.DiaryBooksEntity> {

    /**
     * isSelect is true when the tapped book's dbiId equals the selected dbiId at the moment of the
     * tap.
     */
    public interface IMainHeadOnClick{
        void onClick(UserDiaryListModel.DiaryBooksEntity model,boolean isSelect);
    }

    private IMainHeadOnClick mIMainHeadOnClick;
    /**
     * Public, so it can be written directly, but only setDbiId also rebinds the rows.
     */
    public  String dbiId;//选中的日记id

    public void setDbiId(String dbiId) {
        this.dbiId = dbiId;
        // Rebinds all rows so every row's selection marker and background match the new id.
        notifyDataSetChanged();
    }

    public String getDbiId() {
        return dbiId;
    }

    /**
     * 返回选中的 item
     * */
    public UserDiaryListModel.DiaryBooksEntity getSelectItem(){
        // Returns the first entity whose dbciId is non-empty and whose dbiId equals the selected
        // one, or null for an empty list or no match; an entity with an empty dbciId is skipped
        // even if its dbiId matches.
        if(!getData().isEmpty()){
            for(UserDiaryListModel.DiaryBooksEntity entity:getData()){
                if(!TextUtils.isEmpty(entity.dbciId)){
                    if(entity.dbiId.equals(dbiId)){
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    public MainHeadViewAdapter(List<UserDiaryListModel.DiaryBooksEntity> data) {
        super(data);
        addItemType(UserDiaryListModel.DiaryBooksEntity.ADD_DAILY,R.layout.main_head_view_adapter_item_add_layout);
        addItemType(UserDiaryListModel.DiaryBooksEntity.HAVE_DAILY,R.layout.main_head_view_adapter_item_layout);
    }

    public void setIMainHeadOnClick(IMainHeadOnClick iMainHeadOnClick) {
        this.mIMainHeadOnClick = iMainHeadOnClick;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserDiaryListModel.DiaryBooksEntity item) {
        if(item.type == UserDiaryListModel.DiaryBooksEntity.ADD_DAILY){

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditDailyActivity.launch(helper.itemView.getContext(),null);
                }
            });

        }else{
            ImageView imageView = helper.getView(R.id.edit_image);

            StrokeTextView strokeTextView = (StrokeTextView)helper.getView(R.id.stroke_title);
            // Only the first character of the book name is shown; a null or empty name leaves the
            // view's text as it was.
            if(!TextUtils.isEmpty(item.diaryBookName)){
                if(item.diaryBookName.length() > 0){
                    strokeTextView.setText(item.diaryBookName.substring(0,1));
                }
            }

            ImageView coverImageView = (ImageView)helper.getView(R.id.image_view);
            LoadImageUtils.load(coverImageView,item.diaryBookCoverImgUrl,15);

            TextView permissionsText = (TextView)helper.getView(R.id.permissions_text);
            // Maps accessRight codes to labels: "1" private, "2" anonymous public, "3" public; any
            // other value leaves the label's text unchanged.
            if("1".equals(item.accessRight)){
                permissionsText.setText("私密");
            }else if("2".equals(item.accessRight)){
                permissionsText.setText("匿名公开");
            }else if("3".equals(item.accessRight)){
                permissionsText.setText("公开");
            }

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing; the selected flag is computed at
                    // tap time against the current dbiId.
                    if(null != mIMainHeadOnClick){
                        if(null != item.dbiId && item.dbiId.equals(dbiId)){
                            mIMainHeadOnClick.onClick(item,true);
                        }else{
                            mIMainHeadOnClick.onClick(item,false);
                        }
                    }
                }
            });

            ImageView backgrundImageView = (ImageView)helper.getView(R.id.background);

            // A book with a null dbiId is always shown as not selected, with the select marker
            // visible and the background hidden.
            if(null != item.dbiId){
                if(item.dbiId.equals(dbiId)){
                    helper.getView(R.id.select_image).setVisibility(View.GONE);
                    backgrundImageView.setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.select_image).setVisibility(View.VISIBLE);
                    backgrundImageView.setVisibility(View.GONE);
                }
            }else{
                helper.getView(R.id.select_image).setVisibility(View.VISIBLE);
                backgrundImageView.setVisibility(View.GONE);
            }
        }
    }
}
