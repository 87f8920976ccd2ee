/*
 * Holder for a Glide extension; its annotated static methods become chainable options on the
 * generated request builders.
 */
package com.fentevel.jnwtv.diary.common.network.glide;

import android.support.annotation.DrawableRes;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.RequestOptions;

/**
 * GlideApp 的扩展选项
 */
@GlideExtension
public final class MyGlideExtension {

    private MyGlideExtension() {
    }

    /**
     * 加载中与加载失败时显示的默认图
     */
    @GlideOption
    public static RequestOptions defaultImg(RequestOptions options, @DrawableRes int placeholder, @DrawableRes int error) {
        // Sets both drawables on the same options object and returns it, keeping the call
        // chainable.
        return options.placeholder(placeholder).error(error);
    }
}
