/*
 * An immutable pair fixed at construction: one diary's aDiId and its new praise state, where true
 * means praised.
 */
package com.fentevel.jnwtv.diary.event.readeditor;

/**
 * 日记已点赞（praise 为 true）或取消点赞。
 */
public class PraiseEvent {
    private String aDiId;
    private boolean praise;

    public PraiseEvent(String aDiId, boolean praise) {
        this.aDiId = aDiId;
        this.praise = praise;
    }

    public String getaDiId() {
        return aDiId;
    }

    public boolean isPraise() {
        return praise;
    }
}
