/*
 * Pairs a calendar presenter, which is asked for a book's diaries between a start and an end date,
 * with a view that receives Calendar entries keyed by string.
 */
package com.fentevel.jnwtv.diary.controller.calendar.contract;

import com.haibin.calendarview.Calendar;

import java.util.Map;

public interface CalendarContract {
    interface Presenter {
        void queryCalendar(String dbiId, String startDt, String endDt);

        void futureIntercept();

        void alertWriteDiary(Calendar calendar, String dbiId);

        void goToEditDiary(String diId);
    }

    interface View {
        void getScheme(Map<String, Calendar> map);
    }
}
