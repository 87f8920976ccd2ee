/*
 * Bottom sheet for choosing an item from one element package, filling the whole screen with a
 * three-column grid. The caller must call setElements before the view is built, because
 * onViewCreated reads the element's name for the title and its depId to find the matching emoji
 * package in the stored login config. Tapping an item closes the sheet first and then hands the
 * chosen emoji to the listener set by setWeatherOnClick. The close icon only dismisses.
 */
package com.fentevel.jnwtv.diary.controller.editor.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.controller.editor.adapter.WeatherAdapter;

/**
 * Description：气象选择弹框
 */
public class WeatherBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private WeatherAdapter.WeatherOnClick mWeatherOnClick;
    /**
     * Element whose depId picks the emoji package to show; it is read in onViewCreated, so it has
     * to be set before then.
     */
    private LogincfgModel.ElementPackages.Elements mElements;

    public void setWeatherOnClick(WeatherAdapter.WeatherOnClick weatherOnClick) {
        mWeatherOnClick = weatherOnClick;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // The design library's bottom sheet container is stretched to match its parent so the
            // sheet can cover the whole screen.
            View view = d.findViewById(R.id.design_bottom_sheet);
            /**
             * 设置高度 全屏
             */
            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        /**
         * 按视图高度设置行为的 peekHeight，并设置透明背景
         */
        final View view = getView();
        // Posted so it runs after layout, when the measured height is known; setting the peek
        // height to the full view height makes the sheet open fully expanded instead of half way.
        // Clearing the parent's background lets the layout's own shape show through.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                behavior.setPeekHeight(view.getMeasuredHeight());
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.weather_bottom_sheet_dialog_layout, container);
        // The root view is given the screen's pixel height, which gives the measured height that
        // onStart later uses as the peek height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDisplayMetrics().heightPixels));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.title)).setText(mElements.elementName);


        /**
         * 关闭监听事件
         */
        ((ImageView) view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /**
         * 设置数据
         */
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        WeatherAdapter weatherAdapter = new WeatherAdapter(R.layout.weather_adapter_item_layout);
        weatherAdapter.setWeatherOnClick(new WeatherAdapter.WeatherOnClick() {
            @Override
            public void onClick(LogincfgModel.EmojPackages.Emojs emojs) {
                // The sheet is dismissed before the caller's listener runs, so the listener acts
                // after the sheet is already closing.
                dismiss();
                if (mWeatherOnClick != null) {
                    mWeatherOnClick.onClick(emojs);
                }
            }
        });

        // Only the first emoj package whose depId matches the element is shown, and the adapter is
        // attached only then; with no match the grid gets no adapter and stays empty, and any
        // exception from reading the config is printed and leaves the grid empty as well.
        try {
            LogincfgModel config = AppSetting.getConfig(getContext());
            for (int i = 0; i < config.emojPackages.size(); i++) {
                if (mElements.depId.equals(config.emojPackages.get(i).depId)) {
                    weatherAdapter.setNewData(config.emojPackages.get(i).emojs);
                    recyclerView.setAdapter(weatherAdapter);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setElements(LogincfgModel.ElementPackages.Elements elements) {
        mElements = elements;
    }
}
