/*
 * Gson target wrapping one diary book; the field is private and read only through its getter.
 */
package com.fentevel.jnwtv.diary.common.bean;

import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;

/**
 * diary/diarybook 的返回：一本日记本的信息。
 */
public class EditDailyModel {
    private UserDiaryListModel.DiaryBooksEntity diaryBook;

    public UserDiaryListModel.DiaryBooksEntity getDiaryBook() {
        return diaryBook;
    }
}
