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

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }
}
