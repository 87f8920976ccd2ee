/*
 * Glide application module with manifest module scanning turned off, so only annotation-declared
 * configuration applies.
 */
package com.fentevel.jnwtv.diary.common.network.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 配置，由它生成 GlideApp
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
