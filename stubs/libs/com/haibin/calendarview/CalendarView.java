// Stand-in for CalendarView 3.x (com.haibin.calendarview): CalendarView, a month grid of day cells with scheme marks; a fling changes the month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called in this stub; the library calls it when a day outside the set date range is
         * clicked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final java.util.Calendar mToday = java.util.Calendar.getInstance();
    private final TextView[] mCells = new TextView[42];
    private final GestureDetector mDetector;
    private int mYear;
    private int mMonth;
    private String mSelectedKey;
    private Map<String, Calendar> mSchemeDates = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Cell height is fixed at 48dp and the colours are built in; the XML attributes the
        // library reads for these are ignored.
        int cellHeight = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        for (int row = -1; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                if (row < 0) {
                    cell.setText(WEEK[col]);
                    cell.setTextColor(Color.GRAY);
                } else {
                    mCells[row * 7 + col] = cell;
                    cell.setOnClickListener(v -> {
                        if (v.getTag() != null) {
                            select((Calendar) v.getTag());
                        }
                    });
                }
                line.addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1));
            }
            grid.addView(line);
        }
        addView(grid);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Months change only on a fling more horizontal than vertical, with no sliding;
                // the library pages months in a ViewPager that follows the finger.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int months = mYear * 12 + mMonth - 1 + (velocityX < 0 ? 1 : -1);
                showMonth(months / 12, months % 12 + 1);
                return true;
            }
        });
        mYear = getCurYear();
        mMonth = getCurMonth();
        mSelectedKey = day(mYear, mMonth, getCurDay()).toString();
        fill();
    }

    public int getCurYear() {
        return mToday.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return mToday.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return mToday.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    /** 设置时即报告当前显示的月份 */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
        listener.onMonthChange(mYear, mMonth);
    }

    /** 标记日期，键为 Calendar.toString() */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates;
        fill();
    }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = day(year, month, day);
        mSelectedKey = calendar.toString();
        showMonth(year, month);
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void select(Calendar calendar) {
        mSelectedKey = calendar.toString();
        fill();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, true);
        }
    }

    private void showMonth(int year, int month) {
        boolean changed = year != mYear || month != mMonth;
        mYear = year;
        mMonth = month;
        fill();
        if (changed && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
    }

    /** 一天，带上标记表里同一天的 scheme */
    private Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        Calendar scheme = mSchemeDates.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
        }
        return calendar;
    }

    /** 按周日开头排出当月的格子 */
    private void fill() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        String todayKey = day(getCurYear(), getCurMonth(), getCurDay()).toString();
        for (int i = 0; i < mCells.length; i++) {
            TextView cell = mCells[i];
            int d = i - offset + 1;
            // Days of the neighbouring months are left blank and unclickable here, where the
            // library by default shows them in the grid.
            if (d < 1 || d > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar calendar = day(mYear, mMonth, d);
            String key = calendar.toString();
            boolean selected = key.equals(mSelectedKey);
            cell.setText(String.valueOf(d));
            cell.setTag(calendar);
            cell.setTextColor(selected ? Color.WHITE : key.equals(todayKey) ? Color.RED : Color.DKGRAY);
            cell.setBackgroundColor(selected ? 0xff1e8ae8 : calendar.getScheme() != null ? 0xffffd180 : Color.TRANSPARENT);
        }
    }
}
