/*
 * Loads service and upload addresses from assets/system.properties into static fields, which the
 * getters then return. SystemPropertiesManager.parser must run with a Context before any getter,
 * or the getters return null.
 */
package com.fentevel.jnwtv.diary.common.constants;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统属性，从assets下的system.properties文件中读取
 */

public class SystemProperties {

    //环境地址
    static String DEBUG_SERVICE_URL;
    static String RELEASE_SERVICE_URL;
    //图片上传地址
    static String QINIU_UPLOAD_URL;


    public static String getServiceUrl() {
        return RELEASE_SERVICE_URL;
    }

    public static String getQiniuUploadUrl() {
        return QINIU_UPLOAD_URL;
    }

    private SystemProperties() {
    }

    public static class SystemPropertiesManager {
        public static void parser(Context ctx) {
            // try-with-resources closes the stream. On IOException the trace is printed and the
            // fields keep their previous values, and a missing key sets its field to null.
            try (InputStream in = ctx.getResources().getAssets().open("system.properties")) {
                Properties prop = new Properties();
                prop.load(in);
                DEBUG_SERVICE_URL = prop.getProperty("debug_service_url");
                RELEASE_SERVICE_URL = prop.getProperty("release_service_url");
                QINIU_UPLOAD_URL = prop.getProperty("qiniu_upload_url");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
