package com.fentevel.jnwtv.diary.common.utils.glideutil.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 引导页上挖空的一块：一个 View 的位置，或直接给出的矩形（引导层坐标）。
 */
public class HighLight {

    /**
     * 高亮块的形状：用到的只有圆角矩形
     */
    public enum Shape {
        ROUND_RECTANGLE
    }

    private final View mView;
    private final RectF mRectF;
    /**
     * 圆角（dp）
     */
    public final int round;

    HighLight(View view, RectF rectF, int round) {
        mView = view;
        mRectF = rectF;
        this.round = round;
    }

    /**
     * 在引导层 guideLayout 中的位置
     */
    public RectF getRectF(View guideLayout) {
        if (mView == null) {
            return mRectF;
        }
        int[] layout = new int[2];
        int[] view = new int[2];
        guideLayout.getLocationInWindow(layout);
        mView.getLocationInWindow(view);
        float left = view[0] - layout[0];
        float top = view[1] - layout[1];
        return new RectF(left, top, left + mView.getWidth(), top + mView.getHeight());
    }
}
