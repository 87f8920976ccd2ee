/*
 * Binds each diary entry into an item layout that holds an editor view in adapter mode. Every
 * tappable part of the item opens that entry's reader screen, always with the entry's diId.
 */
package com.fentevel.jnwtv.diary.controller.takelook.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.adapter.MyBaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.widget.editerlayout.AdapterEditerLayout;
import com.fentevel.jnwtv.diary.common.widget.richediter.RichTextEditor;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TakeLookAdapter extends MyBaseQuickAdapter<ReadEditorModel> {

    public TakeLookAdapter() {
        super(R.layout.take_look_adapter_item_layout);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadEditorModel item) {
        // 设置适配器布局的宽高
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        // Both dimensions are set to wrap content, so the item's size follows its content instead
        // of the list's size.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        AdapterEditerLayout view = helper.getView(R.id.editer_layout);
        // The view is cleared and refilled with this item on every bind, because RecyclerView
        // reuses holders across positions.
        view.setAdapterMode(true);
        view.setRes(item.dlpId);
        view.clearData();
        view.fillData(item);
        // The same launch is attached to this child, the item root and the card, so a tap opens
        // the entry whichever of these views receives it.
        helper.getView(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ReadEditorActivity.launch(helper.itemView.getContext(), item.diId, false);
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ReadEditorActivity.launch(helper.itemView.getContext(), item.diId, false);
            }
        });
        helper.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ReadEditorActivity.launch(helper.itemView.getContext(), item.diId, false);
            }
        });
        // Only the lift of a tap opens the entry and is consumed, so the item's click does not open
        // it a second time; other touches pass on and the list still scrolls.
        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ReadEditorActivity.launch(helper.itemView.getContext(), item.diId, false);
                    return true;
                }
                return false;
            }
        });
        // Taps handled inside the editor layout arrive through this callback instead of the click
        // listeners, so they open the same entry here.
        view.setOnClickLayoutListener(new RichTextEditor.OnClickLayoutListener() {
            @Override
            public void onClick() {
                ReadEditorActivity.launch(helper.itemView.getContext(), item.diId, false);
            }
        });
    }

}
