/*
 * The builder collects pages under a label, and show adds a full-screen GuideLayout to the
 * activity's content view. The layout darkens the screen, clears rounded holes for the current
 * page's highlights and inflates that page's layout on top. Each tap advances the index, and a tap
 * on the last page removes the overlay.
 */
package com.fentevel.jnwtv.diary.common.utils.glideutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.boson.mylibrary.utils.UiUtils;
import com.fentevel.jnwtv.diary.common.utils.glideutil.model.GuidePage;
import com.fentevel.jnwtv.diary.common.utils.glideutil.model.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：在页面上盖一层半透明蒙层，挖出高亮块，放上说明布局；点一下翻到下一页，翻完移除。
 * 同一个 label 只显示一次（记在 SharedPreferences）。
 */
public class NewbieGuide {

    private static final String SP_NAME = "NewbieGuide";

    private final Activity mActivity;
    private final List<GuidePage> mPages = new ArrayList<>();
    private String mLabel;

    private NewbieGuide(Activity activity) {
        mActivity = activity;
    }

    public static NewbieGuide with(Activity activity) {
        return new NewbieGuide(activity);
    }

    public NewbieGuide setLabel(String label) {
        mLabel = label;
        return this;
    }

    public NewbieGuide addGuidePage(GuidePage page) {
        mPages.add(page);
        return this;
    }

    public void show() {
        SharedPreferences sp = mActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The flag is written before the overlay appears, so the guide counts as shown even if the
        // user leaves part way through.
        if (sp.getBoolean(mLabel, false)) {
            return;
        }
        sp.edit().putBoolean(mLabel, true).apply();
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        GuideLayout layout = new GuideLayout(mActivity);
        // -1 is MATCH_PARENT in both directions, so the overlay covers the whole content area.
        content.addView(layout, new FrameLayout.LayoutParams(-1, -1));
        layout.showPage(0);
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mIndex;

        GuideLayout(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns it back on.
            setWillNotDraw(false);
            // A software layer lets CLEAR erase the overlay's own pixels rather than the window
            // beneath.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(v -> {
                // e.g. with 3 pages, a tap on index 1 shows index 2, and a tap on index 2 removes
                // the overlay.
                if (mIndex + 1 < mPages.size()) {
                    showPage(mIndex + 1);
                } else {
                    ((ViewGroup) getParent()).removeView(this);
                }
            });
        }

        void showPage(int index) {
            mIndex = index;
            // Drops the previous page's views before the new layout is attached as children.
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(mPages.get(index).layoutRes, this, true);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Black at alpha 0xb2, then each highlight rectangle is cleared, with its radius
            // converted from dp to pixels.
            canvas.drawColor(0xb2000000);
            for (HighLight highLight : mPages.get(mIndex).highLights) {
                RectF rect = highLight.getRectF(this);
                float round = UiUtils.dp2px(getContext(), highLight.round);
                canvas.drawRoundRect(rect, round, round, mPaint);
            }
        }
    }
}
