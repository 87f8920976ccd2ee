/*
 * A mutable holder of the aDiId whose page is dropped; the value is null until setaDiId runs.
 */
package com.fentevel.jnwtv.diary.event.readeditor;

/**
 * 日记已删除，阅读页移除该页。
 */
public class ReadEditorEvent {
    private String aDiId;

    public String getaDiId() {
        return aDiId;
    }

    public void setaDiId(String aDiId) {
        this.aDiId = aDiId;
    }
}
