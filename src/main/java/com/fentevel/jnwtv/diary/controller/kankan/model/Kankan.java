/*
 * Response holder; getDiarys returns null when no list was set.
 */
package com.fentevel.jnwtv.diary.controller.kankan.model;

import java.util.List;

/**
 * diary/queryhot 的返回。
 */
public class Kankan {
    private List<KankanData> diarys;

    public List<KankanData> getDiarys() {
        return diarys;
    }
}
