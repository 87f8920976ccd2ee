/*
 * Wraps Glide for the app's image loading. The load and loadHead overloads tie a request to the
 * given Context, Activity or Fragment and load the result straight into an ImageView, with either
 * the generic or the user-head placeholder. loadBitmap and compressionLoadBitmap decode a
 * full-size Bitmap on ThreadManager's single-thread pool and hand it back on the main thread. The
 * futures from compressionLoadBitmap are kept in sFutures so clearMessage can cancel them.
 * cacheBitmap only preloads URLs into Glide's caches.
 */
package com.fentevel.jnwtv.diary.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.network.callback.ILoadBitmapCallback;
import com.fentevel.jnwtv.diary.common.network.glide.GlideApp;
import com.fentevel.jnwtv.diary.common.network.service.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class LoadImageUtils {

    /**
     * Futures from compressionLoadBitmap, used by clearMessage, which cancels and removes them.
     */
    private static List<Future> sFutures = new ArrayList<>();

    public static <T extends ImageView> void load(@NonNull T imageView, @NonNull String url) {
        if (imageView == null || TextUtils.isEmpty(url) || imageView.getContext() == null) {
            return;
        }
        GlideApp.with(imageView.getContext()).load(url).dontAnimate().into(imageView);
    }

    public static <T extends ImageView> void load(@NonNull T imageView, @NonNull String url, int radius) {
        if (imageView == null || TextUtils.isEmpty(url) || imageView.getContext() == null) {
            return;
        }
        // optionalTransform applies the rounding with corner type ALL, so radius is used on every
        // corner; the rounding is skipped for resource types the transformation cannot handle.
        GlideApp.with(imageView.getContext()).load(url).apply(new RequestOptions().optionalTransform(new GlideRoundedCornersTransform(radius, GlideRoundedCornersTransform.CornerType.ALL))).dontAnimate().into(imageView);
    }

    /**
     * These four overloads differ only in which lifecycle Glide.with ties the request to. None of
     * them checks for an empty URL, and the same placeholder is passed to defaultImg twice.
     */
    public static void load(@NonNull Context context, @NonNull String url, @NonNull ImageView img) {
        GlideApp.with(context).load(url).defaultImg(R.mipmap.common_ic_default_placeholder, R.mipmap.common_ic_default_placeholder).into(img);
    }

    public static void load(@NonNull Activity context, @NonNull String url, @NonNull ImageView img) {
        GlideApp.with(context).load(url).defaultImg(R.mipmap.common_ic_default_placeholder, R.mipmap.common_ic_default_placeholder).into(img);
    }

    public static void load(@NonNull FragmentActivity fragmentActivity, @NonNull String url, @NonNull ImageView img) {
        GlideApp.with(fragmentActivity).load(url).defaultImg(R.mipmap.common_ic_default_placeholder, R.mipmap.common_ic_default_placeholder).into(img);
    }

    public static void load(@NonNull Fragment fragment, @NonNull String url, @NonNull ImageView img) {
        GlideApp.with(fragment).load(url).defaultImg(R.mipmap.common_ic_default_placeholder, R.mipmap.common_ic_default_placeholder).into(img);
    }

    /**
     * Same as load, but with the default user-head image and no animation.
     */
    public static void loadHead(@NonNull Context context, @NonNull String url, @NonNull ImageView img) {
        GlideApp.with(context).load(url).defaultImg(R.mipmap.my_default_user_head, R.mipmap.my_default_user_head).dontAnimate().into(img);
    }


    public static void loadHead(@NonNull Activity context, @NonNull String url, @NonNull ImageView img) {
        GlideApp.with(context).load(url).defaultImg(R.mipmap.my_default_user_head, R.mipmap.my_default_user_head).dontAnimate().into(img);
    }

    public static void loadHead(@NonNull FragmentActivity fragmentActivity, @NonNull String url, @NonNull ImageView img) {
        GlideApp.with(fragmentActivity).load(url).defaultImg(R.mipmap.my_default_user_head, R.mipmap.my_default_user_head).dontAnimate().into(img);
    }

    public static void loadHead(@NonNull Fragment fragment, @NonNull String url, @NonNull ImageView img) {
        GlideApp.with(fragment).load(url).defaultImg(R.mipmap.my_default_user_head, R.mipmap.my_default_user_head).dontAnimate().into(img);
    }

    /**
     * loadBitmap 加载图片
     *
     * @param url 图片URL
     * @param aILoadBitmapCallback 回调
     */
    public static void loadBitmap(@NonNull final Context aContext, @NonNull final String url, final ILoadBitmapCallback aILoadBitmapCallback) {
        // Both guards return silently, so the callback never fires for an empty URL or a null
        // Context.
        if (TextUtils.isEmpty(url) || aContext == null) {
            return;
        }
        ThreadManager.getSingleThreadPool().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks the pool thread until Glide has decoded the image at its
                    // original size, which is why this runs off the main thread.
                    final Bitmap bitmap = GlideApp.with(aContext).asBitmap().load(url)
                            .apply(new RequestOptions()).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    // The result is handed over on the main looper so the callback may touch
                    // views. A failure only prints the stack trace, and the callback is never
                    // called.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (aILoadBitmapCallback != null && bitmap != null) {
                            aILoadBitmapCallback.loadComplete(bitmap);
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * compressionLoadBitmap 加载压缩图片
     *
     * @param url 图片URL
     * @param aILoadBitmapCallback 回调
     */
    public static void compressionLoadBitmap(final ImageView aImageView, @NonNull final Context aContext, @NonNull final String url, final ILoadBitmapCallback aILoadBitmapCallback) {
        // aImageView must be non-null, because its post delivers the result back to the UI thread.
        if (TextUtils.isEmpty(url) || aContext == null) {
            return;
        }
        Future future = ThreadManager.getSingleThreadPool().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // skipMemoryCache keeps the full-size bitmap out of the memory cache, while
                    // DiskCacheStrategy.ALL still stores it on disk for later calls.
                    final Bitmap bitmap = GlideApp.with(aContext).asBitmap().load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    aImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (aILoadBitmapCallback != null && bitmap != null) {
                                aILoadBitmapCallback.loadComplete(bitmap);
                            }
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
        // The future is kept so clearMessage can cancel loads that are still waiting or running;
        // entries stay in the list until clearMessage runs.
        sFutures.add(future);
    }

    public static void clearMessage() {
        for (int i = 0; i < sFutures.size(); i++) {
            if (sFutures.get(i) != null && !sFutures.get(i).isDone()) {
                // Finished futures are skipped by isDone; cancel(true) also interrupts a task that
                // is already running, not just one still queued.
                sFutures.get(i).cancel(true);
            }
        }
        sFutures.clear();
    }

    @SuppressLint("CheckResult")
    public static void cacheBitmap(String str) {
        // preload fills Glide's caches without a target; the returned value is ignored, which the
        // CheckResult lint would otherwise flag.
        GlideApp.with(MyApplication.getInstance()).load(str).preload();
    }

    public static void cacheBitmap(final List<String> aList) {
        if (aList == null) {
            return;
        }
        // The whole list is walked in a single task on the single-thread pool, starting each
        // preload in order.
        ThreadManager.getSingleThreadPool().run(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < aList.size(); j++) {
                    cacheBitmap(aList.get(j));
                }
            }
        });
    }
}
