/*
 * Loads which days of a diary book have entries, marks them on a calendar view, and handles taps
 * on days with dialogs or editor screens. queryCalendar sends the book id and date range.
 * putScheme and convertTime then turn each returned entry into a scheme calendar keyed by its
 * toString, and the whole map goes to the view in one getScheme call. The confirm button of
 * alertWriteDiary leads to writeDiary, which turns the tapped calendar day into a yyyy-MM-dd
 * string for the editor. Both dialog methods cast mActivity to FragmentActivity, so the presenter
 * must be attached to one.
 */
package com.fentevel.jnwtv.diary.controller.calendar.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonAlertDialog;
import com.fentevel.jnwtv.diary.controller.calendar.contract.CalendarContract;
import com.fentevel.jnwtv.diary.controller.calendar.model.CalendarData;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.haibin.calendarview.Calendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarPresenterImpl extends BasePresenter<CalendarContract.View> implements CalendarContract.Presenter {
    public CalendarPresenterImpl(CalendarContract.View view) {
        super(view);
    }

    @Override
    public void queryCalendar(String dbiId, String startDt, String endDt) {
        Map<String, String> param = new HashMap<>();
        param.put("dbiId", dbiId); //日记本id
        param.put("startDt", startDt); //开始日期
        param.put("endDt", endDt); //结束日期
        // If the response data is null, getScheme is not called for this query.
        addDisposable(mApiService.queryCalendar(param), new ResponseSubscriber<CalendarData>(mActivity, new ApiCallback<CalendarData>() {
            @Override
            public void onNext(CalendarData data) {
                if (data != null){
                    putScheme(data);
                }
            }
        },true));
    }

    @Override
    public void futureIntercept() {
        CommonAlertDialog futureDialog = new CommonAlertDialog();
        futureDialog.setContentText("不能写未来的日记");
        futureDialog.setSureText("知道了");
        // The confirm button just closes the dialog; nothing else runs for a future day.
        futureDialog.setClickListener(view -> futureDialog.dismiss());
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        futureDialog.show(fragmentManager,"futureIntercept");
        VdsAgent.showDialogFragment(futureDialog, fragmentManager, "futureIntercept");
    }

    @Override
    public void alertWriteDiary(Calendar calendar,String dbiId) {
        CommonAlertDialog writeDiaryDialog = new CommonAlertDialog();
        writeDiaryDialog.setContentText("这一天还没有写日记哦\n快来补上吧~");
        writeDiaryDialog.setSureText("写日记");
        // The dialog is dismissed before the editor launches, and the tapped day and book id pass
        // straight through to writeDiary.
        writeDiaryDialog.setClickListener(view -> {
            writeDiaryDialog.dismiss();
            writeDiary(calendar,dbiId);
        });
        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        writeDiaryDialog.show(fragmentManager,"alertWriteDiary");
        VdsAgent.showDialogFragment(writeDiaryDialog, fragmentManager, "alertWriteDiary");
    }

    @Override
    public void goToEditDiary(String diId) {
        ReadEditorActivity.launch(mActivity,diId,true);
    }

    private void writeDiary(Calendar calendar,String dbiId){
        // getInstance starts at the current time, but only year, month and day are overwritten,
        // and the format pattern drops the time part. The calendar view counts months from 1 while
        // java.util.Calendar counts from 0, so month 12 becomes index 11 and prints back as 12.
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.set(calendar.getYear(),calendar.getMonth() - 1,calendar.getDay());
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
        EditorActivity.launch(mActivity,dbiId,dateStr);
    }

    private void putScheme(CalendarData data){
        HashMap<String,Calendar> schemeMap = new HashMap<>();
        List<CalendarData.CalenderDiary> calenderDiarys = data.getCalenderDiarys();
        // An empty list still reaches the view, as an empty map.
        for (int i = 0;i < calenderDiarys.size();i++){
            convertTime(schemeMap,calenderDiarys.get(i));
        }
        mView.getScheme(schemeMap);
    }

    private void convertTime(Map<String,Calendar> schemeMap,CalendarData.CalenderDiary data){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(data.getDiaryDt());
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(date);
            // MONTH is 0-based, so the +1 brings it back to the view's 1-based months: a diaryDt
            // whose month field is 03 parses to index 2, which becomes month 3.
            Calendar schemeCalendar = getSchemeCalendar(calendar.get(java.util.Calendar.YEAR),calendar.get(java.util.Calendar.MONTH) + 1,calendar.get(java.util.Calendar.DAY_OF_MONTH),data.getDiId());
            // Entries whose calendars give the same toString share a key, so the later one
            // replaces the earlier one in the map.
            schemeMap.put(schemeCalendar.toString(),schemeCalendar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a 1-based month and stores the diary id as the scheme; no other fields are set.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, String diId) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(diId);
        return calendar;
    }
}
