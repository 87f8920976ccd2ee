package com.fentevel.jnwtv.diary.common.view.dialog.keyword;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseQuickAdapter;
import com.fentevel.jnwtv.diary.controller.my.model.KeyWord;

import java.util.List;

/**
 * 关键字选项弹窗：列出选项，点中的一项交给 OnItemClickListener
 */
public class SelectDialog extends AppCompatDialogFragment {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    private List<KeyWord.Option> mOptions;
    private OnItemClickListener mOnItemClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.dialog_select, container, false);
        MyBaseQuickAdapter<KeyWord.Option> adapter = new MyBaseQuickAdapter<KeyWord.Option>(R.layout.dialog_select_item) {
            @Override
            protected void convert(BaseViewHolder holder, KeyWord.Option item) {
                holder.setText(R.id.tv_option, item.getOptionContent());
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> mOnItemClickListener.onItemClick(a, v, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setNewData(mOptions);
        return recyclerView;
    }

    public void setOptions(List<KeyWord.Option> options) {
        mOptions = options;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
