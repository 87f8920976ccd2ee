package com.fentevel.jnwtv.diary.event.my;

/**
 * 当前用户已切换（登录或退出）。
 */
public class SwitchUserInfo {
}
