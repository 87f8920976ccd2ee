/*
 * An immutable flag fixed at construction; isResult is true when the lock was turned on.
 */
package com.fentevel.jnwtv.diary.event.my;

/**
 * 应用锁设置结果：是否开启。
 */
public class AppLockEvent {
    private boolean result;

    public AppLockEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
