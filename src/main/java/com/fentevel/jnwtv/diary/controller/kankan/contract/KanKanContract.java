/*
 * Divides the KanKan feed between a presenter and a view. The presenter's methods take refresh
 * flags and page numbers to load records, stages and data, keep history ids and page positions,
 * and update praise on a KanKanAdapter row. The view receives each loaded Kankan, record results
 * and error reports.
 */
package com.fentevel.jnwtv.diary.controller.kankan.contract;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.controller.kankan.adapter.KanKanAdapter;
import com.fentevel.jnwtv.diary.controller.kankan.model.Kankan;
import com.fentevel.jnwtv.diary.controller.kankan.model.KankanData;
import com.fentevel.jnwtv.diary.event.readeditor.PraiseEvent;

public interface KanKanContract {
    interface Presenter {
        void getRecord(boolean isRefresh, String pageNow);

        void getData(boolean isRefresh);

        void savePageData(int pageStart, int pageEnd, KanKanAdapter mAdapter);

        void saveHistoryIds();

        void saveRecord(int nowPage);

        void notifyItem(KanKanAdapter mAdapter, PraiseEvent event);

        void praiseLike(KankanData kankanData, BaseQuickAdapter baseQuickAdapte, int position);

        void rxProcessLogic(boolean isRefresh);

        void getStage(boolean isReplace, boolean isRefresh, boolean isFirst);

        void initOrder();

        void initHistoryRecord();

        void initHistoryMap();
    }

    interface View {
        void loadSuccess(boolean isFromTop, Kankan mKankan);

        /**
         * The record page number is read back as a String but set as an int.
         */
        String getRecordPageNow();

        void setRecordPageNow(int recordPageNow);

        void getRecordSuccess(boolean isFromTop);

        void processError(String from);
    }
}
