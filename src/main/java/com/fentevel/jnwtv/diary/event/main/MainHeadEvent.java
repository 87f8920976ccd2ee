/*
 * Wraps one EditDailyEntity for the changed book; the getter returns the same reference the setter
 * stored, or null before that.
 */
package com.fentevel.jnwtv.diary.event.main;

import com.fentevel.jnwtv.diary.common.bean.editdaily.EditDailyEntity;

/**
 * 日记本已新建或编辑。
 */
public class MainHeadEvent {
    private EditDailyEntity diaryBooksEntity;

    public EditDailyEntity getDiaryBooksEntity() {
        return diaryBooksEntity;
    }

    public void setDiaryBooksEntity(EditDailyEntity diaryBooksEntity) {
        this.diaryBooksEntity = diaryBooksEntity;
    }
}
