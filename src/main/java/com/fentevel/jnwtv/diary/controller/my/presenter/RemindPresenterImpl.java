/*
 * Presenter for the diary-writing reminder. popDialogPick opens a two-column wheel with hours
 * 00–23 and minutes in quarter-hour steps. The wheel starts at the positions parsed from an
 * "HH:mm" string and reports the confirmed choice to the view as an "HH:mm" string. setRemind
 * sends the reminder switch and time to the server and passes both back to the view once the
 * request succeeds.
 */
package com.fentevel.jnwtv.diary.controller.my.presenter;

import android.graphics.Color;
import android.view.View;

import cn.qqtheme.framework.picker.DoublePicker;
import cn.qqtheme.framework.util.DateUtils;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.my.Contract.RemindContract;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写日记提醒选择时间
 */

public class RemindPresenterImpl extends BasePresenter<RemindContract.View> implements RemindContract.Presenter {

    public RemindPresenterImpl(RemindContract.View view) {
        super(view);
    }

    @Override
    public void popDialogPick(String time) {
        //解析时间
        int hourPos = 0;
        int minutePos = 0;
        // The lists are final so the pick listener can turn the selected indexes back into labels.
        final List<String> hour = getLeftArrayList();
        final List<String> minute = getRightArrayList();
        try {
            if(time != null){
                // For example, "08:30" splits into "08" and "30", giving hourPos 8 and minutePos
                // 2. "08:20" has no matching minute, so minutePos falls back to 0, which is "00".
                // A null time leaves both positions at 0, which is 00:00.
                String[] split = time.split(":");
                if(split != null && split.length >= 2){
                    hourPos = getIndex(hour, split[0]);
                    minutePos = getIndex(minute, split[1]);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // This header layout holds the cancel and confirm buttons wired below.
        View headView = View.inflate(mActivity, R.layout.my_head_view_remind_picker, null);

        //选择时间
        final DoublePicker picker = new DoublePicker(mActivity, hour, minute);
//        只显示上下分割线
        picker.setTopLineVisible(false);
        picker.setHeaderView(headView);
        picker.setDividerVisible(true);
        picker.setDividerColor(Color.parseColor("#cccccc"));
        picker.setDividerRatio(0.7f);//线比率
        // The parsed positions set the initial selection of both wheels.
        picker.setSelectedIndex(hourPos, minutePos);
        picker.setTextSize(16);
        picker.setLineSpaceMultiplier(3);
        picker.setContentPadding(100, 10);
        headView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancel only dismisses the picker, so the view receives no time.
                picker.dismiss();
            }
        });
        headView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                picker.dismiss();
                // onSubmit is what reaches the OnPickListener below, so only confirming reports a
                // time.
                picker.onSubmit();
            }
        });
        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                // For example, indexes 8 and 2 produce "08:30".
                mView.selectTime(hour.get(selectedFirstIndex) + ":" + minute.get(selectedSecondIndex));
            }
        });
        picker.show();
    }

    @Override
    public void setRemind(final String remindSwitch,final String remindTm) {
        // If either argument is null, no request is sent and the view is not notified.
        if(remindSwitch == null || remindTm == null){
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("remindSwitch", remindSwitch);
        param.put("remindTm", remindTm);
        addDisposable(mApiService.setRemindWrite(param),
                new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {
                    @Override
                    public void onNext(Object body) {
                        // The view receives the time first and the switch second, the reverse of
                        // this method's parameter order.
                        mView.setSuccess(remindTm,remindSwitch);
                    }
                }));
    }

    /**
     * 得到List中字符串的坐标
     */
    private int getIndex(List<String> data,String item){
        // Null input, or text not found in the list, returns 0, so an unmatched value selects the
        // first entry instead of failing.
        if(item == null || data == null){
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            if(item.equals(data.get(i))){
                return i;
            }
        }
        return 0;
    }

    /**
     * 设置右边分钟
     */
    private List<String> getRightArrayList() {
        // Only these four minute values are offered, so reminder times are limited to quarter
        // hours.
        List<String> list = new ArrayList<>();
        list.add("00");
        list.add("15");
        list.add("30");
        list.add("45");

        return list;
    }

    /**
     * 设置左边小时
     */
    private ArrayList<String> getLeftArrayList() {
        ArrayList<String> leftChildList = new ArrayList<>();
        // There are 24 entries and each index equals its hour; fillZero pads each hour to two
        // digits to match the "HH" part of the time string.
        for (int i = 0; i <= 23; i++) {
            leftChildList.add(DateUtils.fillZero(i));
        }
        return leftChildList;
    }
}
