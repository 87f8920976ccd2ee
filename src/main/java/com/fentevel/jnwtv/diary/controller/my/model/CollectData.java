/*
 * One page of favorites plus the current and full page size that callers compare for paging.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

import java.util.List;

/**
 * diary/collections 的返回：一页收藏。
 */
public class CollectData {
    private List<Collect> collections;
    private int currentSize;
    private int pageSize;

    public List<Collect> getCollections() {
        return collections;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
