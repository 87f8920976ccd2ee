/*
 * Wraps the stage list; getStages returns null if none was set.
 */
package com.fentevel.jnwtv.diary.controller.kankan.model;

import java.util.List;

/**
 * diary/stageids 的返回。
 */
public class StageData {
    private List<Stage> stages;

    public List<Stage> getStages() {
        return stages;
    }
}
