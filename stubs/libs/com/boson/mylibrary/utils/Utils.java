// Stand-in for com.boson.mylibrary (the maker's utility library): Utils, the app context and date helpers.
package com.boson.mylibrary.utils;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /** 今天, yyyy-MM-dd */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** 前一天, yyyy-MM-dd */
    public static String getDayBefore(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format.format(c.getTime());
    }

    /** 把图片缩放到给定的宽高 */
    public static Bitmap switchDisply(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** file:// 直接取文件; content:// 先找 DATA 列的文件, 没有就把内容拷到缓存目录 */
    public static File uriToFile(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).exists()) {
                return new File(c.getString(0));
            }
        } catch (Exception ignored) {
        }
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
