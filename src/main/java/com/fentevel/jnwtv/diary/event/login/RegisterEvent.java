package com.fentevel.jnwtv.diary.event.login;

/**
 * 注册成功。
 */
public class RegisterEvent {
}
