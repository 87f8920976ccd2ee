/*
 * A mutable holder for one diary id; getId returns null until setId runs.
 */
package com.fentevel.jnwtv.diary.event.main;

/**
 * 日记已删除，id 为 diId。
 */
public class DeleteDailyEvent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
