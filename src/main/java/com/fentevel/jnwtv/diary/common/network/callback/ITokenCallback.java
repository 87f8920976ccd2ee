package com.fentevel.jnwtv.diary.common.network.callback;

/**
 * 七牛上传 token 回调。
 */
public interface ITokenCallback {
    void token(String token);
}
