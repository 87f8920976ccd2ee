/*
 * Shows one remote image full screen in a zoomable view and offers a bottom menu to save it, load
 * the full image, or cancel. The caller passes an image key and width and height strings through
 * launch. processLogic reads them and builds URLs from the configured domain. The first load
 * appends the thumbnail path, while "view image" and "save" use domain plus key only. A long press
 * reveals the bottom bar. A tap hides the bar if it is showing, and otherwise closes the activity.
 */
package com.fentevel.jnwtv.diary.demo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.utils.Utils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity;
import com.fentevel.jnwtv.diary.common.network.glide.GlideApp;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.view.photoview.PhotoView;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PhotoViewActivity extends BaseActivity {

    @BindView(R.id.pv_photoview)
    PhotoView pvPhoto;
    @BindView(R.id.pb_photoview_loading)
    ProgressBar pbLoading;
    @BindView(R.id.ll_photoview_bottom_layout)
    LinearLayout llBottom;
    @BindView(R.id.tv_photoview_save)
    TextView tvSave;
    @BindView(R.id.tv_photoview_view_image)
    TextView tvViewImage;
    @BindView(R.id.tv_photoview_cancel)
    TextView tvCancel;

    /**
     * Filled from the intent extras in processLogic. Width and height are used only in the saved
     * image's description text.
     */
    private String imageKey;
    private String imageWidth;
    private String imageHeight;

    /**
     * Extra names shared by launch and processLogic; both sides must use the same keys.
     */
    public static final String PHOTOVIEW_KEY = "PhotoView_Key";
    public static final String PHOTOVIEW_WIDTH = "PhotoView_Width";
    public static final String PHOTOVIEW_HEIGHT = "PhotoView_Height";

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_photoview;
    }

    /**
     * The caller must supply a context that can start an activity; from a non-activity context
     * Android requires a new-task flag, and none is set here.
     */
    public static void launch(Context context, String key, String imageWidth, String imageHeight) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(PHOTOVIEW_KEY, key);
        intent.putExtra(PHOTOVIEW_WIDTH, imageWidth);
        intent.putExtra(PHOTOVIEW_HEIGHT, imageHeight);
        context.startActivity(intent);
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {

        // A missing extra leaves its field null, and the string concatenations below then insert
        // the text "null" into the URL.
        if (getIntent() != null) {
            imageKey = getIntent().getStringExtra(PHOTOVIEW_KEY);
            imageWidth = getIntent().getStringExtra(PHOTOVIEW_WIDTH);
            imageHeight = getIntent().getStringExtra(PHOTOVIEW_HEIGHT);
        }

        // The thumbnail URL is domain + key + thumbPath. For example, domain "d/", key "k" and
        // thumbPath "?t" give "d/k?t".
        String imageDomain = AppSetting.getConfig(getApplicationContext()).qiniuDomain;
        String thumbPath = AppSetting.getConfig(getApplicationContext()).diaryImgThumbPath;

        // All photo setup is skipped if the view was not bound. The load asks for the original
        // size, so the bitmap is not reduced to the view's size and zooming keeps its detail.
        if (pvPhoto != null) {
            //允许图片缩放
            pvPhoto.setZoomable(true);
            //显示加载框
            pbLoading.setVisibility(View.VISIBLE);

            //加载图片，展示在PhotoView中
            GlideApp.with(this)
                    .load(imageDomain + imageKey+thumbPath)
                    .error(R.mipmap.common_ic_default_placeholder)
                    .addListener(new RequestListener<Drawable>() {
                        // Hides the spinner and shows a failure toast. Returning false lets Glide
                        // go on and show the error placeholder.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            pbLoading.setVisibility(View.GONE);
                            ToastUtils.show(getResources().getString(R.string.photoview_loading_failure));

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into the PhotoView as
                            // usual.
                            pbLoading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .into(pvPhoto);

            /** 长按图片*/
            pvPhoto.setOnLongClickListener(v -> {
                // A long press only reveals the bottom bar; it does not change the image.
                llBottom.setVisibility(View.VISIBLE);
                // Returning false reports the long press as not consumed.
                return false;

            });

            /** 照片点击事件*/
            pvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap either dismisses the bar or, if the bar is already hidden, closes the
                    // screen.
                    if (llBottom.getVisibility() == View.VISIBLE) {
                        llBottom.setVisibility(View.GONE);
                    } else {
                        finish();
                    }

                }
            });


        }

        /** 保存图片*/
        if (tvSave != null) {
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar is hidden before the permission request starts.
                    llBottom.setVisibility(View.GONE);
                    // requestEach emits one result per requested permission, so this subscriber
                    // runs twice per tap: once for read and once for write.
                    addDisposable(new RxPermissions(PhotoViewActivity.this)
                            .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(permission -> {
                                // Only the write-permission result starts a download, which keeps
                                // it to one download per tap.
                                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Uses the application context and the URL without the
                                    // thumbnail path, so the bitmap saved is the full image rather
                                    // than the thumbnail.
                                    GlideApp.with(Utils.getApplication())
                                            .asBitmap()
                                            .load(imageDomain + imageKey)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    //保存图片至本地
                                                    try {
                                                        // Inserts the bitmap into the media store with the
                                                        // key as title. The description reads, for example,
                                                        // "imageWidth:800/imageHeight:600".
                                                        MediaStore.Images.Media.insertImage(getContentResolver(), resource, imageKey, "imageWidth:" + imageWidth + "/imageHeight:" + imageHeight);
                                                    } catch (Exception e) {
                                                        // A failure is only printed; the user sees no
                                                        // message.
                                                        e.printStackTrace();
                                                    }
                                                }

                                            });
                                }
                            }));
                }
            });
        }


        // Each menu handler is attached only if its view was bound.
        if (tvViewImage != null) {
            tvViewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shows the spinner and hides the bar, then reloads the full image into the
                    // same PhotoView, replacing the thumbnail.
                    pbLoading.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.GONE);
                    GlideApp.with(PhotoViewActivity.this)
                            .load(imageDomain + imageKey)
                            .error(R.mipmap.common_ic_default_placeholder)
                            .addListener(new RequestListener<Drawable>() {
                                // The listener mirrors the first load: it hides the spinner, shows
                                // a toast on failure, and returns false so Glide still applies the
                                // result or placeholder.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    pbLoading.setVisibility(View.GONE);
                                    ToastUtils.show(getResources().getString(R.string.photoview_loading_failure));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    pbLoading.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                            .into(pvPhoto);
                }
            });
        }

        if (tvCancel != null) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel only hides the bar and leaves the image and screen as they are.
                    llBottom.setVisibility(View.GONE);

                }
            });
        }


    }


}
