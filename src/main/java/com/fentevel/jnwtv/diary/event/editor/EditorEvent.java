/*
 * A mutable holder for one id string; getId returns null until setId stores it.
 */
package com.fentevel.jnwtv.diary.event.editor;

/**
 * 选中的信纸 dlpId。
 */
public class EditorEvent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
