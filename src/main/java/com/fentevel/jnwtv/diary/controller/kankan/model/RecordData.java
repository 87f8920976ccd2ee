/*
 * One page of records plus currentSize and pageSize, which are plain ints that read 0 when never
 * set; the list then stays null.
 */
package com.fentevel.jnwtv.diary.controller.kankan.model;

import java.util.List;

/**
 * diary/lvids 的返回：一页档。
 */
public class RecordData {
    private List<Record> lvs;
    private int currentSize;
    private int pageSize;

    public List<Record> getLvs() {
        return lvs;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
