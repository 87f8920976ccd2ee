/*
 * Callbacks that MainPresenter calls on the main screen with a user diary list, one page of diary
 * covers, or an unread message count for the red dot.
 */
package com.fentevel.jnwtv.diary.controller.main.listener;

import com.fentevel.jnwtv.diary.common.bean.MsgCount;
import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;

public interface IMainListener {

    void loadDailySuccess(UserDiaryListModel userDiaryListModel);

    void loadDailyListSuccess(DailyCoverModel dailyCoverModel);

    void updateMsgRedDot(MsgCount msgCount);
}
