/*
 * Network side of the letter paper screen. loadData fetches the user's paper list and hands it to
 * the view, screening reduces that list to the ids already downloaded, and downLoad requests one
 * paper and reports it back on success. Requests are registered through addDisposable, and results
 * reach the screen only through the IMoreSkinListener methods.
 */
package com.fentevel.jnwtv.diary.controller.moreskin.presenter;

import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.moreskin.listener.IMoreSkinListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreSkinPresenter extends BasePresenter<IMoreSkinListener> {

    public MoreSkinPresenter(IMoreSkinListener view) {
        super(view);
    }

    /**
     * 信纸列表（haveDownload 标出用户已有的）
     */
    public void loadData() {
        // Sent with an empty parameter map; a null model is dropped, and then the view gets no
        // callback at all.
        addDisposable(mApiService.selfletterpaper(new HashMap<>()), new ResponseSubscriber<>(mActivity,
                (SelfletterPaperModel model) -> {
                    if (model != null) {
                        mView.loadSelfletterpaper(model.diaryLetterPapers);
                    }
                }, true));
    }

    /**
     * 已下载信纸的 dlpId
     */
    public List<String> screening(List<SelfletterPaperModel.SiaryLetterPapers> papers) {
        List<String> ids = new ArrayList<>();
        for (SelfletterPaperModel.SiaryLetterPapers paper : papers) {
            // Exact, case-sensitive match: "Y" counts, while "y", "N" or null do not. Example:
            // papers A(Y), B(N), C(Y) give the dlpIds of A and C, in list order; an empty list
            // gives an empty list.
            if ("Y".equals(paper.haveDownload)) {
                ids.add(paper.dlpId);
            }
        }
        return ids;
    }

    /**
     * 下载（领取）信纸，成功后交给编辑器使用
     */
    public void downLoad(LogincfgModel.DiaryLetterPapers paper) {
        Map<String, String> map = new HashMap<>();
        // The paper's dlpId is the only request parameter.
        map.put("dlpId", paper.dlpId);
        // The success callback passes back the paper given to this method, not data taken from the
        // response model.
        addDisposable(mApiService.downloadletterpaper(map), new ResponseSubscriber<>(mActivity,
                (SelfletterPaperModel model) -> mView.downloadletterpaperSuccess(paper), true));
    }
}
