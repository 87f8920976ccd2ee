/*
 * On a cached-pool thread, each file is posted in turn as a multipart form and the key from each
 * JSON reply is collected. The callback then runs on the main looper.
 */
package com.fentevel.jnwtv.diary.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.fentevel.jnwtv.diary.common.constants.SystemProperties;
import com.fentevel.jnwtv.diary.common.network.service.ThreadManager;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片上传到七牛（表单上传：token、key、file），地址取 system.properties 的 qiniu_upload_url（SystemProperties）。
 * 逐个上传，全部成功后在主线程按文件的顺序交回 key；有一个失败就交回 null。
 */
public class UploadImageManager {

    private static UploadImageManager sInstance;

    private final OkHttpClient mClient = new OkHttpClient();

    public interface IUploadCallback {
        void complete(List<String> keys);
    }

    public static synchronized UploadImageManager getInstance() {
        if (sInstance == null) {
            sInstance = new UploadImageManager();
        }
        return sInstance;
    }

    /**
     * @param type key 的前缀，如 editor（日记图片）、UH（头像）
     */
    public void uploadImage(List<File> files, String token, String type, IUploadCallback callback) {
        // The whole batch runs in this one background task, so the files upload one after another
        // rather than in parallel.
        ThreadManager.getCachedThreadPool().run(() -> {
            List<String> keys = new ArrayList<>();
            try {
                String url = SystemProperties.getQiniuUploadUrl();
                for (File file : files) {
                    // Each key is the prefix, an underscore and a 32-character hex UUID with its
                    // dashes removed.
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("token", token)
                            .addFormDataPart("key", type + "_" + UUID.randomUUID().toString().replace("-", ""))
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();
                    // try-with-resources closes each response even when the status check throws.
                    try (Response response = mClient.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("upload " + file + ": " + response.code());
                        }
                        // The key stored is the one from the reply, not the locally built one. A
                        // missing key field throws and fails the whole batch.
                        keys.add(new JSONObject(response.body().string()).getString("key"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure discards the keys already gathered, so the callback gets either
                // every key or null.
                keys = null;
            }
            // Copied to an effectively final local because keys is reassigned and the lambda
            // cannot capture it.
            List<String> result = keys;
            new Handler(Looper.getMainLooper()).post(() -> callback.complete(result));
        });
    }
}
