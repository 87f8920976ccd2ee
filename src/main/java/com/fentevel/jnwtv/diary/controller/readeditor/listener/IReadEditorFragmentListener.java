/*
 * Callback contract for a diary read/edit screen: a presenter reports the loaded diary, the user's
 * letter papers, the saved diary, and the id (with the action code) of a diary that was deleted,
 * collected or praised.
 */
package com.fentevel.jnwtv.diary.controller.readeditor.listener;

import com.fentevel.jnwtv.diary.common.bean.DailyDaveModel;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;

import java.util.List;

public interface IReadEditorFragmentListener {
    void loadDataSuccess(ReadEditorModel readEditorModel);
    void loadSelfletterpaper(List<SelfletterPaperModel.SiaryLetterPapers> diaryLetterPapers);
    void saveSuccess(DailyDaveModel dailyDaveModel);
    void deleteSuccess(String diId);
    void diaryCollectSuccess(String diId,int action);
    void diaryPraiseSuccess(String diId,int action);
}
