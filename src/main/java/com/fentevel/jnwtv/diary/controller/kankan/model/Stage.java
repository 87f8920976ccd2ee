/*
 * Mirrors Record field for field, with stage in place of lv. Every value is a String, so the
 * suffixType codes "1" and "2" are compared as text.
 */
package com.fentevel.jnwtv.diary.controller.kankan.model;

import java.util.List;

/**
 * 阶：stage 为阶号，diaryIds 为其日记 id；suffixType "1" 阶 "2" 档，suffixId 为后置节点。
 */
public class Stage {
    private String stage;
    private List<String> diaryIds;
    private String suffixType;
    private String suffixId;

    public String getStage() {
        return stage;
    }

    public List<String> getDiaryIds() {
        return diaryIds;
    }

    public String getSuffixType() {
        return suffixType;
    }

    public String getSuffixId() {
        return suffixId;
    }
}
