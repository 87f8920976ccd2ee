/*
 * Holds one DailyCoverModel.Diarys entry for the saved diary, returned as stored, or null until
 * set.
 */
package com.fentevel.jnwtv.diary.event.main;

import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel;

/**
 * 日记已保存。
 */
public class SaveDailyEvent {
    private DailyCoverModel.Diarys diarys;

    public DailyCoverModel.Diarys getDiarys() {
        return diarys;
    }

    public void setDiarys(DailyCoverModel.Diarys diarys) {
        this.diarys = diarys;
    }
}
