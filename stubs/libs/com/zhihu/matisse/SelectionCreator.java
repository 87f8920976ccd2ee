// Stand-in for Matisse 0.5 (com.zhihu.matisse): SelectionCreator, the picker's settings, then forResult opens it.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    public final Set<MimeType> mimeTypes;
    public boolean countable;
    public int maxSelectable = 1;
    public int orientation;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** true: 选中的格子显示序号，否则显示勾 */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // No check here; the library throws IllegalArgumentException for a value below one.
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** 缩略图边长占格子宽度的比例 */
    public SelectionCreator thumbnailScale(float scale) {
        // Any value is kept here; the library throws IllegalArgumentException outside (0, 1].
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** 打开选择页；结果回到调用方的 onActivityResult(requestCode, RESULT_OK, data) */
    public void forResult(int requestCode) {
        MatisseActivity.sSpec = this;
        mMatisse.mActivity.startActivityForResult(new Intent(mMatisse.mActivity, MatisseActivity.class), requestCode);
    }
}
