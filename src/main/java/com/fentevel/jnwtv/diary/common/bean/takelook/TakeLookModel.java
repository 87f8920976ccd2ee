/*
 * Gson target for one book page: the book name, the follow flag and that page's diary entries.
 */
package com.fentevel.jnwtv.diary.common.bean.takelook;

import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;

import java.util.List;

/**
 * diary/readbook 的返回：一本日记本的一页日记。
 */
public class TakeLookModel {
    public String diaryBookName;
    public String haveCollection; //"Y" 已关注
    public List<ReadEditorModel> diaryList;
}
