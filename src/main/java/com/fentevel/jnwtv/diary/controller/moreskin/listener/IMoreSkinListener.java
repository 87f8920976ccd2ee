package com.fentevel.jnwtv.diary.controller.moreskin.listener;

import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;

import java.util.List;

/**
 * Callbacks from MoreSkinPresenter: the user's papers loaded, a paper taken.
 */
public interface IMoreSkinListener {

    void loadSelfletterpaper(List<SelfletterPaperModel.SiaryLetterPapers> siaryLetterPapers);

    void downloadletterpaperSuccess(LogincfgModel.DiaryLetterPapers diaryLetterPapers);
}
