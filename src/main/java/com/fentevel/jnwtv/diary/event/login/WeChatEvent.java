/*
 * An immutable pair fixed at construction; WXEntryActivity builds it from a successful SendAuth
 * response and posts it on the event bus.
 */
package com.fentevel.jnwtv.diary.event.login;

/**
 * 微信授权结果：请求时的 state 与授权 code。
 */
public class WeChatEvent {
    private String state;
    private String code;

    public WeChatEvent(String state, String code) {
        this.state = state;
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public String getCode() {
        return code;
    }
}
