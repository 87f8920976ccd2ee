/*
 * Single-method callback that receives the loaded Bitmap.
 */
package com.fentevel.jnwtv.diary.common.network.callback;

import android.graphics.Bitmap;

/**
 * 图片加载完成回调，在主线程调用。
 */
public interface ILoadBitmapCallback {
    void loadComplete(Bitmap bitmap);
}
