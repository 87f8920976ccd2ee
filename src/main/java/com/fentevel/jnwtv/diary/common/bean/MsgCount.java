/*
 * Gson target with two unread counters; either stays zero when absent from the JSON.
 */
package com.fentevel.jnwtv.diary.common.bean;

/**
 * 未读消息数：通知消息与收藏更新。
 */
public class MsgCount {
    private int notifyMsgCount;
    private int collectMsgCount;

    public int getNotifyMsgCount() {
        return notifyMsgCount;
    }

    public int getCollectMsgCount() {
        return collectMsgCount;
    }
}
