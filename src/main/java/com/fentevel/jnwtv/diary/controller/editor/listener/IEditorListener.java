package com.fentevel.jnwtv.diary.controller.editor.listener;

import com.fentevel.jnwtv.diary.common.bean.DailyDaveModel;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;

import java.util.List;

/**
 * Callbacks for the editor: letter-paper config load failure or success, background-board data,
 * and the result of saving a diary.
 */
public interface IEditorListener {

    /**
     * 载入日记配置失败
     *
     * @param info 描述
     */
    void loadDiaryLetterPapersError(String info);

    /**
     * 载入当前配置的 DiaryLetterPapers 实例
     *
     * @param mDiaryLetterPapers 实例
     */
    void loadDiaryLetterPapersSuccess(LogincfgModel.DiaryLetterPapers mDiaryLetterPapers);

    /**
     * 加载背景板数据
     *
     * @param mSiaryLetterPapers 实例
     */
    void loadSelfletterpaper(List<SelfletterPaperModel.SiaryLetterPapers> mSiaryLetterPapers);

    /**
     * 保存日记成功
     *
     * @param mDailyDaveModel 实例
     */
    void saveSuccess(DailyDaveModel mDailyDaveModel);
}
