/*
 * A getter-only holder with no setters or initial values, so the list and both strings stay null
 * unless the object was populated.
 */
package com.fentevel.jnwtv.diary.controller.calendar.model;

import java.util.List;

/**
 * diary/calendar 的返回：区间内有日记的日期（yyyy-MM-dd）与日记 id。
 */
public class CalendarData {
    private List<CalenderDiary> calenderDiarys;

    public List<CalenderDiary> getCalenderDiarys() {
        return calenderDiarys;
    }

    public static class CalenderDiary {
        private String diaryDt;
        private String diId;

        public String getDiaryDt() {
            return diaryDt;
        }

        public String getDiId() {
            return diId;
        }
    }
}
