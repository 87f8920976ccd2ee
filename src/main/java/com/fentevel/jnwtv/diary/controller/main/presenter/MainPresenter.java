/*
 * Drives the main screen: each request goes through mApiService and is registered with
 * addDisposable, and non-null results are pushed to the IMainListener view. The version check
 * compares the installed version name with the server's minimum and latest numbers. It then shows
 * a forced or optional update dialog, whose click opens a download dialog. The two handleDate
 * overloads build a day-by-day timeline walking backward, adding blank entries for days without a
 * diary. Through addYearSeparator they also insert a separator entry wherever two consecutive
 * dates fall in different years, and that method reuses the shared Calendar and formatter fields.
 */
package com.fentevel.jnwtv.diary.controller.main.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.dialog.ProgressDialog;
import com.boson.mylibrary.utils.AppUtils;
import com.boson.mylibrary.utils.StringUtils;
import com.boson.mylibrary.utils.Utils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.MsgCount;
import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;
import com.fentevel.jnwtv.diary.common.bean.version.Version;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.view.dialog.checkupdate.CheckDialog;
import com.fentevel.jnwtv.diary.common.view.dialog.checkupdate.DownLoadDialog;
import com.fentevel.jnwtv.diary.controller.main.listener.IMainListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面
 */
public class MainPresenter extends BasePresenter<IMainListener> {

    /**
     * Shared by addYearSeparator, which resets it on every call. SimpleDateFormat and Calendar keep
     * mutable state, so these calls must stay on one thread.
     */
    Calendar c = Calendar.getInstance();

    /**
     * When parsing, the two-letter year pattern takes a four-digit year such as 2015-01-01
     * literally, so addYearSeparator reads the year 2015 and not a century-shifted value.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");

    public MainPresenter(IMainListener view) {
        super(view);
    }


    /**
     * 获取版本信息
     */
    public void checkVersions(){
        // No request parameters are sent; onNext below dismisses the HTTP tips dialog before
        // checking the result.
        Map<String, String> map = new HashMap<>();
        addDisposable(mApiService.getVersionInfo(map), new ResponseSubscriber<Version>(mActivity, new ApiCallback<Version>() {
            @Override
            public void onNext(Version version) {
                HttpUiTips.dismissDialog(mActivity);
                if (version != null){
                    Version.VersionInfo versionInfo = version.getVersionInfo();
                    if (versionInfo != null){
                        // Both checks run, but a forced update wins: when mustUpdate is true the
                        // dialog is forced even if hasNewVersion is false, and an optional dialog
                        // appears only when the server version is newer and nothing forces it.
                        boolean hasNewVersion = hasNewVersion(versionInfo);
                        boolean mustUpdate = isMustUpdate(versionInfo);
                        if (mustUpdate){
                            onUpdate(versionInfo,true);
                        }else if (hasNewVersion){
                            onUpdate(versionInfo,false);
                        }
                    }

                }
            }
        }, true));
    }

    public void getMsgCount(){
        Map<String, String> map = new HashMap<>();
        // Only a non-null count reaches the view's red-dot callback; there is no onFailure
        // override, so failures get ResponseSubscriber's own handling.
        addDisposable(mApiService.getMsgCount(map), new ResponseSubscriber<MsgCount>(mActivity, new ApiCallback<MsgCount>() {
            @Override
            public void onNext(MsgCount model) {
                if (model != null){
                    mView.updateMsgRedDot(model);
                }
            }
        }));
    }


    /**
     * Shows the update prompt tagged "check"; clicking it opens a DownLoadDialog tagged "download"
     * with the same forced flag and the version URL. mActivity must be a FragmentActivity, because
     * both dialogs cast it to get the support FragmentManager.
     */
    private void onUpdate(Version.VersionInfo versionInfo,boolean mustUpdate){
        CheckDialog dialog = CheckDialog.newInstance(mustUpdate);
        dialog.setContentText(versionInfo.getVersionDesc());
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each real click and dialog show is paired with a VdsAgent call that gets the
                // same objects and tag.
                VdsAgent.onClick(this, v);
                DownLoadDialog dialog = DownLoadDialog.newInstance(mustUpdate,versionInfo.getVersionUrl());
                FragmentManager downloadManager = ((FragmentActivity)mActivity).getSupportFragmentManager();
                dialog.show(downloadManager,"download");
                VdsAgent.showDialogFragment(dialog, downloadManager, "download");
            }
        });
        FragmentManager checkManager = ((FragmentActivity)mActivity).getSupportFragmentManager();
        dialog.show(checkManager,"check");
        VdsAgent.showDialogFragment(dialog, checkManager, "check");
    }

    /**
     * Forced when the installed version name is contained in androidUpdateVersions, or when it is
     * lower than minNo segment by segment. Example: installed 1.2.3 against minNo 1.3 gives 2 < 3
     * at index 1, so true; 1.4 against 1.3 returns false at the same index.
     */
    private boolean isMustUpdate(Version.VersionInfo versionInfo){
        String versionName = AppUtils.getAppVersionName(mActivity);
        String minNo = versionInfo.getMinNo();
        if (versionInfo.getAndroidUpdateVersions() != null && versionInfo.getAndroidUpdateVersions().contains(versionName)){
            return true;
        }
        if (versionName != null && minNo != null){
            try {
                // 将两个版本号分割
                String[] versionArray1 = versionName.split("\\.");
                String[] versionArray2 = minNo.split("\\.");
                // 遍历两个版本号中的每个部分
                for (int i = 0; i < versionArray1.length && i < versionArray2.length; i++) {
                    int num1 = Integer.parseInt(versionArray1[i]);
                    int num2 = Integer.parseInt(versionArray2[i]);
                    // 比较每个部分的大小
                    if (num1 < num2) {
                        return true;
                    } else if (num1 == num2) {
                        continue;
                    }else {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Same segment-wise comparison as isMustUpdate, but against versionNo: 2.0.1 against 2.1.0
     * returns true at index 1. Only NumberFormatException is caught here, and 2.0 against 2.0.1 is
     * not reported as newer because the shared prefix is equal.
     */
    private boolean hasNewVersion(Version.VersionInfo versionInfo){
        String versionName = AppUtils.getAppVersionName(mActivity);
        String versionNo = versionInfo.getVersionNo();
        if (versionName != null && versionNo != null){
            try {
                // 将两个版本号分割
                String[] versionArray1 = versionName.split("\\.");
                String[] versionArray2 = versionNo.split("\\.");
                // 遍历两个版本号中的每个部分
                for (int i = 0; i < versionArray1.length && i < versionArray2.length; i++) {
                    int num1 = Integer.parseInt(versionArray1[i]);
                    int num2 = Integer.parseInt(versionArray2[i]);
                    // 比较每个部分的大小
                    if (num1 < num2) {
                        return true;
                    } else if (num1 == num2) {
                        continue;
                    }else {
                        return false;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * 比较两个版本
     * @param v1 版本1
     * @param v2 版本2
     * @return 相等返回0，v1 > v2 返回大于0，否则：小于0
     */
    public static int compareVersion(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return -1;
        }
        if (StringUtils.equals(v1, v2)) {
            return 0;
        }
        String[] arr1 = v1.split("\\.");
        String[] arr2 = v2.split("\\.");
        int i = 0;
        int result = 0;
        int len = Math.min(arr1.length, arr2.length);
        while (i < len) {
            // 如果两个版本对应位 整数部分 长度不相等，返回长度差，即：版本号较长的大
            result = arr1[i].length() - arr2[i].length();
            if (result != 0) {
                return result;
            }
            // 比较两个版本当前位整数大小
            result = arr1[i].compareTo(arr2[i]);
            if (result != 0) {
                break;
            }
            i++;
        }

        // 因为是从版本号的第一位开始比较的，如果前面相等，后面对了一位，这个版本号就大
        if (result == 0) {
            result = arr1.length - arr2.length;
        }
        return result;
    }



    /**
     * 加载日记
     */
    public void loadDiary() {
        //显示加载框
        HttpUiTips.showDialog(mActivity,"数据加载中...");
        // The dialog shown above is dismissed in both onNext and onFailure, so either outcome
        // closes it.
        Map<String, String> map = new HashMap<>();
        addDisposable(mApiService.getuserdiarylist(map), new ResponseSubscriber<UserDiaryListModel>(mActivity, new ApiCallback<UserDiaryListModel>() {
            @Override
            public void onNext(UserDiaryListModel userDiaryListModel) {
                HttpUiTips.dismissDialog(mActivity);
                if (userDiaryListModel != null) {
                    mView.loadDailySuccess(userDiaryListModel);
                }
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(mActivity);
            }
        });
    }

    /**
     * Sends dbiId and pageNow as strings, so page 2 goes out as "2". The user cannot cancel the
     * progress dialog; it closes in onNext after the view callback, or in onFailure after super's
     * handling.
     */
    public void loadDailyList(String dbiId, int pageNow) {
        //显示加载框
        ProgressDialog aProgressDialog = new ProgressDialog(mActivity, R.style.CustomHttpWaitDialog, "数据加载中...");
        aProgressDialog.setCancelable(false);
        aProgressDialog.show();
        VdsAgent.showDialog(aProgressDialog);
        Map<String, String> map = new HashMap<>();
        map.put("dbiId", dbiId);
        map.put("pageNow", String.valueOf(pageNow));
        addDisposable(mApiService.list(map), new ResponseSubscriber<DailyCoverModel>(mActivity, new ApiCallback<DailyCoverModel>() {
            @Override
            public void onNext(DailyCoverModel dailyCoverModel) {
                if (dailyCoverModel != null) {
                    mView.loadDailyListSuccess(dailyCoverModel);
                }
                aProgressDialog.dismiss();
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                aProgressDialog.dismiss();
            }
        });
    }


    /**
     * 从指定日期往前逐天生成空白日记，直到 currentDate 为止
     *
     * @param firstDate 起始日期
     * @param currentDate 结束日期
     */
    public List<DailyCoverModel.Diarys> handleDate(String firstDate,String currentDate) {
        List<DailyCoverModel.Diarys> beans = new ArrayList<>();
        try {
            String nextDate = firstDate;
            // currentDate itself is never added, and it must be reachable by stepping back from
            // firstDate, because equality is the only exit besides a ParseException. Example with
            // getDayBefore stepping one day back: 2018-01-02 down to 2017-12-31 yields blank
            // 01-02, blank 01-01, then a 2018/2017 separator.
            while (!currentDate.equals(nextDate)) {
                DailyCoverModel.Diarys bean = new DailyCoverModel.Diarys();
                bean.diaryDt = nextDate;
                bean.type = DailyCoverModel.Diarys.NO_HAVE_DAILY;
                beans.add(bean);
                // The separator is added after the day it follows, so it sits between the last day
                // of the newer year and the first day of the older one.
                addYearSeparator(beans, nextDate, Utils.getDayBefore(nextDate));
                nextDate = Utils.getDayBefore(nextDate);
            }
        } catch (ParseException e) {
            // A parse failure stops the walk, and the entries built so far are still returned.
            e.printStackTrace();
        }
        return beans;
    }


    /**
     * 从 endDate 往前逐天生成日记列表，有日记的日期填入日记，没有的填空白，直到 startDt 为止
     *
     * @param diarys 按日期倒序的日记
     * @param endDate 最后一条日记时间
     * @param startDt 结束遍历的日期
     */
    public List<DailyCoverModel.Diarys> handleDate(List<DailyCoverModel.Diarys> diarys, String endDate, String startDt) {
        List<DailyCoverModel.Diarys> beans = new ArrayList<>();
        try {
            String currentDate = endDate;
            // There are two exits: reaching the day before startDt, so startDt itself is emitted,
            // or stepping onto 2015-01-01 at the bottom, so that day is never emitted.
            while (true) {
                if (Utils.getDayBefore(startDt).equals(currentDate)){
                    break;
                }
                // Only the head of diarys is compared, so the list must be newest first with no
                // entry later than endDate; a head that never matches keeps every later diary from
                // being placed.
                if (diarys.size() > 0 && currentDate.equals(diarys.get(0).diaryDt)) {
                    DailyCoverModel.Diarys bean = new DailyCoverModel.Diarys();
                    bean.type = DailyCoverModel.Diarys.HAVE_DAILY;
                    bean.dbiId = diarys.get(0).dbiId;
                    bean.diId = diarys.get(0).diId;
                    bean.diaryDt = diarys.get(0).diaryDt;
                    bean.diaryContext = diarys.get(0).diaryContext;
                    bean.dlpId = diarys.get(0).dlpId;
                    bean.praiseCnt = diarys.get(0).praiseCnt;
                    beans.add(bean);
                    addYearSeparator(beans, currentDate, Utils.getDayBefore(currentDate));
                    currentDate = Utils.getDayBefore(currentDate);
                    // Removes the matched diary from the caller's own list, so diarys shrinks as
                    // the walk proceeds.
                    diarys.remove(0);
                }else {
                    DailyCoverModel.Diarys bean = new DailyCoverModel.Diarys();
                    bean.diaryDt = currentDate;
                    bean.type = DailyCoverModel.Diarys.NO_HAVE_DAILY;
                    beans.add(bean);
                    addYearSeparator(beans, currentDate, Utils.getDayBefore(currentDate));
                    currentDate = Utils.getDayBefore(currentDate);
                }
                // Fixed lower bound for the walk, whatever startDt is.
                if (currentDate.equals("2015-01-01")){
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, including a parse failure, ends the walk and returns the partial
            // list.
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Compares the years of the two parsed dates and appends one ACROSS_YEARS entry when they
     * differ: 2018-01-01 and 2017-12-31 give upYear 2018 and downYear 2017. Same-year pairs add
     * nothing.
     */
    private void addYearSeparator(List<DailyCoverModel.Diarys> beans, String date, String nextDate) throws ParseException {
        c.setTime(simpleDateFormat.parse(date));
        int date_year = c.get(Calendar.YEAR);
        c.setTime(simpleDateFormat.parse(nextDate));
        int nextDate_year = c.get(Calendar.YEAR);
        if (date_year != nextDate_year) {
            DailyCoverModel.Diarys bean = new DailyCoverModel.Diarys();
            bean.upYear = String.valueOf(date_year);
            bean.downYear = String.valueOf(nextDate_year);
            bean.type = DailyCoverModel.Diarys.ACROSS_YEARS;
            beans.add(bean);
        }
    }
}
