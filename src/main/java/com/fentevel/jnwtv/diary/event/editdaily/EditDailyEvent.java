/*
 * A mutable holder for one diary book id; getDbiId returns null until setDbiId runs.
 */
package com.fentevel.jnwtv.diary.event.editdaily;

/**
 * 日记本已删除。
 */
public class EditDailyEvent {
    private String dbiId;

    public String getDbiId() {
        return dbiId;
    }

    public void setDbiId(String dbiId) {
        this.dbiId = dbiId;
    }
}
