/*
 * Gson target carrying the diary book returned after a save, exposed as a public field.
 */
package com.fentevel.jnwtv.diary.common.bean.editdaily;

import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;

/**
 * diary/savebookinfo 的返回：保存后的日记本。
 */
public class EditDailyEntity {
    public UserDiaryListModel.DiaryBooksEntity diaryBookInfo;
}
