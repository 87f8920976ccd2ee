package com.fentevel.jnwtv.diary.common.network.callback;

/**
 * 请求成功的回调：ResponseSubscriber 在 code 为 "0" 时交出 responseBody（可能为 null）。
 */
public interface ApiCallback<T> {
    void onNext(T t);
}
