/*
 * Receivers read the public message field directly, since there is no getter.
 */
package com.fentevel.jnwtv.diary.event.permissions;

/**
 * 选中的权限名称：公开、私密或匿名公开。
 */
public class PermissionsEvent {
    public String message;

    public PermissionsEvent(String message) {
        this.message = message;
    }
}
