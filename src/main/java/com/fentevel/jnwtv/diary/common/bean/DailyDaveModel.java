/*
 * Gson target holding a single saved diary entry.
 */
package com.fentevel.jnwtv.diary.common.bean;

import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel;

/**
 * diary/save 的返回：保存后的日记。
 */
public class DailyDaveModel {
    public DailyCoverModel.Diarys diaryInfo;
}
