/*
 * Lays out tag chips from left to right and starts a new row when the next chip no longer fits.
 * setTags rebuilds the children as styled TextViews. onMeasure asks place for the height, and
 * onLayout runs the same place pass to position the chips, so measured height and layout agree. In
 * single-line mode, every chip after the first row gets an empty frame.
 */
package com.fentevel.jnwtv.diary.common.view.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.R;

import java.util.List;

/**
 * 关键字标签：一行排不下就换行；singleLine 时只显示第一行，点击标签交给 OnTagClickListener。
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private final int gap;
    private boolean singleLine;
    private OnTagClickListener onTagClickListener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels; it also sets the chips' padding and corner radius.
        gap = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            // An empty or null tag makes no chip.
            if (TextUtils.isEmpty(tag)) continue;
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(12);
            tv.setTextColor(getResources().getColor(R.color.app_main_color));
            tv.setPadding(gap + gap / 2, gap / 3, gap + gap / 2, gap / 3);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(gap * 2);
            bg.setStroke(1, getResources().getColor(R.color.app_main_color));
            tv.setBackground(bg);
            // Read before addView, so it is the chip's index among the chips shown: for ["a", "",
            // "b"], the chip "b" reports position 1.
            final int position = getChildCount();
            tv.setOnClickListener(v -> {
                if (onTagClickListener != null) onTagClickListener.onTagClick(position);
            });
            addView(tv);
        }
    }

    public void singleLine(boolean singleLine) {
        this.singleLine = singleLine;
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each chip is measured AT_MOST the view's width, so no chip measures wider than a row.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, place(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** 逐个排列标签，返回占用的高度；单行时第一行以后的标签不占位置 */
    private int place(int width, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 check puts a chip wider than the row on a row of its own, instead of
            // wrapping before it and leaving an empty row.
            if (x > 0 && x + w > width) {
                full = singleLine;
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (full) {
                if (layout) child.layout(0, 0, 0, 0);
                continue;
            }
            if (layout) child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        // When the chips are cut off, y has already moved past the first row plus gap, so y - gap
        // is that row's height: a row of 30 with a gap of 12 gives 42 - 12 = 30. With no chips the
        // height is 0.
        return full ? y - gap : y + rowHeight;
    }
}
