package com.fentevel.jnwtv.diary.event.my;

/**
 * 用户信息已修改。
 */
public class UpdateUserInfoEvent {
}
