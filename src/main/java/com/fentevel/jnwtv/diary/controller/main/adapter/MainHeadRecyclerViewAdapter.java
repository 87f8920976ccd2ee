/*
 * A plain RecyclerView adapter over diary book entities that inflates either an add-book layout or
 * a book layout. getItemViewType returns the position, so onCreateViewHolder can use viewType as
 * an index into the list and read that entity's item type; each position therefore has its own
 * view type. Binding sets no data on the views.
 */
package com.fentevel.jnwtv.diary.controller.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;

import java.util.List;

public class MainHeadRecyclerViewAdapter extends RecyclerView.Adapter<MainHeadRecyclerViewAdapter.MainHeadRecyclerViewHolder>  {

    /**
     * Held by reference; getItemCount and the layout choice read this list directly.
     */
    private List<UserDiaryListModel.DiaryBooksEntity> mDiaryBooksEntities;

    public MainHeadRecyclerViewAdapter(List<UserDiaryListModel.DiaryBooksEntity> diaryBooksEntities) {
        mDiaryBooksEntities = diaryBooksEntities;
    }

    @NonNull
    @Override
    public MainHeadRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // viewType is a list position here, as produced by getItemViewType.
        if(mDiaryBooksEntities.get(viewType).getItemType() == UserDiaryListModel.DiaryBooksEntity.ADD_DAILY){
           itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_head_view_adapter_item_add_layout, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_head_view_adapter_item_layout, parent, false);
        }
        return new MainHeadRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainHeadRecyclerViewHolder holder, int position) {
        mDiaryBooksEntities.get(position).getItemType();
    }

    // The view type is the position, so onCreateViewHolder can look up the entity.
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        return position;
    }

    @Override
    public int getItemCount() {
        return mDiaryBooksEntities.size();
    }


    class MainHeadRecyclerViewHolder extends RecyclerView.ViewHolder {
        public MainHeadRecyclerViewHolder(View itemView) {
            super(itemView);
        }

    }
}
