/*
 * Shows a month calendar for the dbiId passed as an intent extra and marks days that have entries.
 * On start it asks the presenter for the whole current year, and results come back through
 * getScheme, which merges them into map and hands them to the CalendarView. When the visible month
 * moves into another year, that year is requested too. A tap on a future day is blocked, a tap on
 * a marked day opens its entry and a tap on an unmarked day offers to write one.
 */
package com.fentevel.jnwtv.diary.controller.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.view.dialog.CalendarChoiceTimeDialog;
import com.fentevel.jnwtv.diary.controller.calendar.contract.CalendarContract;
import com.fentevel.jnwtv.diary.controller.calendar.presenter.CalendarPresenterImpl;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarActivity extends MvpActivity<CalendarPresenterImpl> implements CalendarView.OnYearChangeListener, CalendarContract.View {

    /**
     * Intent extra name under which launch stores the dbiId that processLogic reads back. If the
     * activity starts without extras, dbiId stays empty.
     */
    private static final String KEY = "com.fentevel.jnwtv.diary.controller.calendar.activity.CalendarActivity";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;

    /**
     * Year and month shown in the title. titleYear also records the year last requested, so month
     * changes within that year send no new query.
     */
    private int titleYear;
    private int titleMonth;



    /**
     * Collects marked days from every year loaded so far, so switching years keeps the earlier
     * marks.
     */
    private Map<String, Calendar> map = new HashMap<>();

    private String dbiId = "";

    public static void launch(Context ctx, String dbiId) {
        Intent intent = new Intent(ctx, CalendarActivity.class);
        intent.putExtra(KEY, dbiId);
        ctx.startActivity(intent);
    }

    @Override
    protected CalendarPresenterImpl createPresenter() {
        return new CalendarPresenterImpl(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_calendar;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            dbiId = getIntent().getExtras().getString(KEY, "");
        }

        //最数据进行日历展示
        initCalendar();

        // Requests the span from Y-01-01 to Y-12-31, where Y is the calendar's current year.
        mPresenter.queryCalendar(dbiId, mCalendarView.getCurYear() + "-01-01", mCalendarView.getCurYear() + "-12-31");

    }

    /**
     * 初始化日历
     */
    private void initCalendar() {
        titleYear = mCalendarView.getCurYear();

        titleMonth = mCalendarView.getCurMonth();
        tvTitle.setText(titleYear + "年" + titleMonth + "月");

        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only user taps act on the selection; a selection reported with isClick false is
                // ignored.
                if (isClick) {
                    //判断是否超越今天拦截
                    if (isIntercept(calendar)) {
                        mPresenter.futureIntercept();
                    } else {
                        //判断是否存在key
                        String key = calendar.getScheme();
                        if (!TextUtils.isEmpty(key)) {
                            //跳转详情编辑
                            mPresenter.goToEditDiary(key);
                        } else {
                            mPresenter.alertWriteDiary(calendar, dbiId);
                        }
                    }

                }
            }
        });
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // A zero year or month is skipped, so neither the title nor a query ever uses it.
                if (year == 0 || month == 0) {
                    return;
                }

                //更改当前月份日期
                titleMonth = month;

                //当前年改变，触发去请求数据
                if (titleYear != year) {
                    titleYear = year;
                    //去请求数据
                    mPresenter.queryCalendar(dbiId, year + "-01-01", year + "-12-31");
                }

                //去设置标题
                tvTitle.setText(titleYear + "年" + titleMonth + "月");
            }
        });

    }

    /**
     * 判断当天是否大于当前日期
     */
    private boolean isIntercept(Calendar clickCalendar) {
        // Builds the tapped date at the current time of day; java.util.Calendar months start at
        // zero, which is why one is subtracted. Because nowDate is created afterwards, a tap on
        // today is allowed, while tomorrow is about a day ahead and is intercepted.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(clickCalendar.getYear(), clickCalendar.getMonth() - 1, clickCalendar.getDay());
        Date date = calendar.getTime();

        Date nowDate = new Date();
        return nowDate.before(date);
    }


    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void getScheme(Map<String, Calendar> map) {
        // putAll keeps the marks of earlier years, and newer results for the same key replace
        // older ones before the full map is applied.
        this.map.putAll(map);
        mCalendarView.setSchemeDate(this.map);
    }

    @OnClick({R.id.iv_back, R.id.ll_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_title:
                choiceTitleTime();
                break;
        }
    }

    /**
     * 选择时间
     */
    private void choiceTitleTime() {
        // The picker starts at the title's year and month, and confirming scrolls to day 1 of the
        // chosen month.
        CalendarChoiceTimeDialog c = new CalendarChoiceTimeDialog();
        c.setInitYear(titleYear);
        c.setInitMonth(titleMonth);
        c.setClickSureListener(new CalendarChoiceTimeDialog.ClickSureListener() {
            @Override
            public void sureClick(int year, int month) {
                mCalendarView.scrollToCalendar(year, month, 1);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        c.show(fragmentManager, "CalendarChoiceTimeDialog");
        VdsAgent.showDialogFragment(c, fragmentManager, "CalendarChoiceTimeDialog");
    }


}
