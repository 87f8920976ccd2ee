/*
 * Gson target holding one upload token string, read through its getter.
 */
package com.fentevel.jnwtv.diary.common.bean;

/**
 * 七牛上传 token。
 */
public class QiNiuTokenData {
    private String qiniuToken;

    public String getQiniuToken() {
        return qiniuToken;
    }
}
