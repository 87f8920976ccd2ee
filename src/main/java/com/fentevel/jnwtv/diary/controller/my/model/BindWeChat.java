/*
 * Holds the WeChat nickname returned after binding.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

/**
 * user/bindwx 的返回。
 */
public class BindWeChat {
    private String wxNick;

    public String getWxNick() {
        return wxNick;
    }
}
