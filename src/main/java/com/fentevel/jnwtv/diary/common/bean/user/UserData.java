/*
 * Gson target wrapping the current user's info for account endpoints.
 */
package com.fentevel.jnwtv.diary.common.bean.user;

/**
 * 登录、注册与用户信息接口的返回。
 */
public class UserData {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
