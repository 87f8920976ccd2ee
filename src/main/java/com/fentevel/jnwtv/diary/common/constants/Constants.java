/*
 * Collects shared key strings and fixed values. Each is a compile-time constant, so classes that
 * read one copy the value in at compile time and need rebuilding if it changes.
 */
package com.fentevel.jnwtv.diary.common.constants;

/**
 * 常量类
 */

public class Constants {

    public static final String ISTOKENLOSE = "ISTOKENLOSE";
    public static final String LOGINCFG = "logincfg";
    public static final String KEY_WELCOME_IMG_JSON = "key_welcome_img_json";
    public static final String WECHATLOGINSTATE = "wechat_login_diary";
    public static final String WECHAAUTHORIZE = "wechat_authorize_diary";
    public static final String CHANNEL_NAME = "UMENG_CHANNEL";
    public static final String URL = "url";
    public static final String MUST_UPDATE = "must_update";

    /**
     * Evaluates to 60000, computed at compile time.
     */
    public static final int CAPTCHATIME = 60 * 1000;
    public static final String QQWARMAPPID = "YOUR_QQ_WARM_APP_ID";
    public static final String QQJMAPPID = "YOUR_QQ_JM_APP_ID";
    public static final String WECHATWARMAPPID = "YOUR_WECHAT_WARM_APP_ID";
    public static final String WECHATJMAPPID = "YOUR_WECHAT_JM_APP_ID";
}
