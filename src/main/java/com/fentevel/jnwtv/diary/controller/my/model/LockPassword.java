/*
 * Holds the single lockPwd string from the response.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

/**
 * 应用锁密码（服务端保存的摘要）。
 */
public class LockPassword {
    private String lockPwd;

    public String getLockPwd() {
        return lockPwd;
    }
}
