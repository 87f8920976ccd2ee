/*
 * Five success callbacks, each carrying the result of its request: the book covers, the diary
 * book's data, the saved book entity, the deleted book id, or nothing for the keyword switch.
 */
package com.fentevel.jnwtv.diary.controller.editdaily.listener;

import com.fentevel.jnwtv.diary.common.bean.EditDailyModel;
import com.fentevel.jnwtv.diary.common.bean.bookcoverimgs.BookCoverImgsModel;
import com.fentevel.jnwtv.diary.common.bean.editdaily.EditDailyEntity;

import java.util.List;

/**
 * Callbacks from EditDailyPresenter after successful requests.
 */
public interface IEditDailyListener {

    void loadSuccess(List<BookCoverImgsModel.DiaryBookCovers> listBooks);

    void loadDailyDataSuccess(EditDailyModel bean);

    void saveBookInfoSuccess(EditDailyEntity bean);

    void deleteBookSuccess(String dbiId);

    void openKeyWordSwitchSuccess();
}
