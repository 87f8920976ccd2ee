// Stand-in for CalendarView 3.x (com.haibin.calendarview): Calendar, one day of the calendar and its scheme mark.
package com.haibin.calendarview;

/**
 * Equality is identity here; the library's Calendar compares year, month and day.
 */
public class Calendar {

    private int year;
    private int month; // 1..12
    private int day;
    private String scheme;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** yyyyMMdd，标记表的键 */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
