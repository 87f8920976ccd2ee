/*
 * Gets one photo for a profile picture, from the camera into a fixed cache file or from the
 * gallery, depending on the action extra. onActivityResult decodes the photo through crop, writes
 * it as a JPEG to a new cache file and shows a preview. The sure button returns that path under
 * TARGET_IMAGE only once a file exists. A cancel, absent gallery data or a read error closes the
 * screen without setting a result.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像：从相册选或拍一张，取中间的正方形缩到 HEAD_SIZE，确定后把文件路径（TARGET_IMAGE）交回请求 22
 */
public class UserHeadCropActivity extends BaseActivity {
    /**
     * Result extra key holding the absolute path of the written JPEG.
     */
    public static final String TARGET_IMAGE = "TARGET_IMAGE";
    private static final String KEY_ACTION = "action";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Largest side of the output in pixels, and the lower bound the sample size is chosen against.
     */
    private static final int HEAD_SIZE = 480;
    @BindView(R.id.iv_head_preview)
    ImageView ivHeadPreview;
    private File mCameraFile;
    private File mTargetFile;

    /**
     * Starts this screen for a result with MyInfoActivity's request code, so the path arrives in
     * the calling activity's onActivityResult under that code.
     */
    public static void launcher(Activity activity, String action) {
        Intent intent = new Intent(activity, UserHeadCropActivity.class);
        intent.putExtra(KEY_ACTION, action);
        activity.startActivityForResult(intent, MyInfoActivity.REQUEST_CODE_SELECT_USER_HEAD_IMG);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_user_head_crop;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        setTitle("头像");
        // Set on every create, including after recreation, so a camera result can still be read
        // from this path.
        mCameraFile = new File(getExternalCacheDir(), "head_camera.jpg");
        // Only a fresh start launches the picker; after recreation the pending result is delivered
        // instead, and launching again would open a second picker.
        if (savedInstanceState == null) {
            if (MyInfoActivity.OPEN_CAMERA.equals(getIntent().getStringExtra(KEY_ACTION))) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            }
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_cancel) {
            finish();
        } else if (mTargetFile != null) {
            setResult(RESULT_OK, new Intent().putExtra(TARGET_IMAGE, mTargetFile.getAbsolutePath()));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results are read from mCameraFile, so only the gallery path needs a returned URI.
        if (resultCode != RESULT_OK || (requestCode == REQUEST_PICK && (data == null || data.getData() == null))) {
            finish();
            return;
        }
        Uri uri = requestCode == REQUEST_PICK ? data.getData() : Uri.fromFile(mCameraFile);
        try {
            Bitmap head = crop(uri);
            // A timestamped name gives each pick its own file; earlier files are not deleted here.
            mTargetFile = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(mTargetFile)) {
                head.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ivHeadPreview.setImageBitmap(head);
        } catch (IOException | RuntimeException e) {
            ToastUtils.show("图片读取失败");
            finish();
        }
    }

    /**
     * 按 HEAD_SIZE 抽样读入，取中间的正方形，再缩到不超过 HEAD_SIZE
     */
    private Bitmap crop(Uri uri) throws IOException {
        // The first pass reads only the dimensions; the stream is reopened for the real decode
        // because the first one has been consumed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size while the halved short side would still be at least HEAD_SIZE.
        // For 3000x4000: 3000/2=1500 gives 2, 3000/4=750 gives 4, and 3000/8=375 stops, so the
        // decode is 750x1000.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= HEAD_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for data it cannot decode; turning that into an IOException
        // sends it to the caller's failure branch.
        if (source == null) {
            throw new IOException("not an image: " + uri);
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // Centered square crop: for 750x1000 the side is 750 and the offsets are (0, 125).
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Only shrinks: a 750 square becomes 480x480, while a 300 square is returned unchanged.
        return side > HEAD_SIZE ? Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true) : square;
    }
}
