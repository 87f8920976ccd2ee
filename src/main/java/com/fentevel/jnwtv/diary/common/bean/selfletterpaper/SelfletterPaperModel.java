/*
 * Lists letter papers by dlpId, each paired with a haveDownload flag held as a string.
 */
package com.fentevel.jnwtv.diary.common.bean.selfletterpaper;

import java.util.List;

public class SelfletterPaperModel {

    public List<SiaryLetterPapers> diaryLetterPapers;

    public class SiaryLetterPapers {
        public String dlpId;
        public String haveDownload;
    }
}
