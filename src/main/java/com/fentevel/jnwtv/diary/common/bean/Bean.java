/*
 * Response wrapper filled by Gson; the fields have only getters, so their values come solely from
 * deserialization.
 */
package com.fentevel.jnwtv.diary.common.bean;

/**
 * 接口返回的外层：code "0" 为成功，desc 为描述，responseBody 为数据。
 */
public class Bean<T> {
    private String code;
    private String desc;
    private T responseBody;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getResponseBody() {
        return responseBody;
    }
}
