/*
 * An immutable holder of the newly bound phone number, fixed at construction with no format check.
 */
package com.fentevel.jnwtv.diary.event.my;

/**
 * 手机号已绑定。
 */
public class BindPhoneEvent {
    private String phoneNumber;

    public BindPhoneEvent(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
