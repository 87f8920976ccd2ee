/*
 * Static lookups that return fixed third-party app ids from the app's constants.
 */
package com.fentevel.jnwtv.diary.common.utils;

import com.fentevel.jnwtv.diary.common.constants.Constants;

/**
 * 第三方平台的应用 id（本包使用 warm 一组）
 */
public class OemUtils {

    public static String getWechatAppId() {
        return Constants.WECHATWARMAPPID;
    }

    public static String getQQAppId() {
        return Constants.QQWARMAPPID;
    }
}
