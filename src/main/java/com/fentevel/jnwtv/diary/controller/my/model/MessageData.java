/*
 * One page of messages with its current and full page size; MyMessageActivity treats currentSize
 * below pageSize as the last page.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

import java.util.List;

/**
 * user/getmsg 的返回：一页消息。
 */
public class MessageData {
    private List<MyMessage> messages;
    private int currentSize;
    private int pageSize;

    public List<MyMessage> getMessages() {
        return messages;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
