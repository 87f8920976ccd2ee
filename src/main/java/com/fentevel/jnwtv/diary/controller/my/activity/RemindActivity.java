/*
 * Reminder settings screen opened through ARouter, with the current switch value and time passed
 * as string extras. The time row opens a presenter dialog, which reports the picked time back
 * through selectTime. Save sends "1" or "0" plus the displayed time to the presenter. On success
 * the screen posts UpdateUserInfoEvent, shows a toast and closes.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.view.switchbutton.SwitchButton;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.eventbusmanager.EventBusManager;
import com.fentevel.jnwtv.diary.controller.my.Contract.RemindContract;
import com.fentevel.jnwtv.diary.controller.my.presenter.RemindPresenterImpl;
import com.fentevel.jnwtv.diary.event.my.UpdateUserInfoEvent;

/**
 * 写日记提醒：开关与时间，保存后通知"我的"刷新
 */
@Route(path = "/my_module/RemindActivity")
public class RemindActivity extends MvpActivity<RemindPresenterImpl> implements RemindContract.View {

    /**
     * Filled by ARouter.inject in processLogic; only the exact string "1" shows the switch on, and
     * null or any other value shows it off.
     */
    @Autowired
    String remindSwitch;
    @Autowired
    String remindTm;
    @BindView(R.id.sb_remind)
    SwitchButton sbRemind;
    @BindView(R.id.tv_remind_time)
    TextView tvRemindTime;

    @Override
    protected RemindPresenterImpl createPresenter() {
        return new RemindPresenterImpl(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_remind;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        // Must run before the two autowired fields are read below, since they stay null until
        // then.
        ARouter.getInstance().inject(this);
        setTitle(getString(R.string.my_remind_title));
        sbRemind.setChecked("1".equals(remindSwitch));
        // If remindTm is null the text view shows nothing, and save would then send an empty time
        // string.
        tvRemindTime.setText(remindTm);
        tvToolbarRightText.setVisibility(View.VISIBLE);
        tvToolbarRightText.setText(R.string.my_save);
        tvToolbarRightText.setOnClickListener(v -> mPresenter.setRemind(sbRemind.isChecked() ? "1" : "0", tvRemindTime.getText().toString()));
    }

    @OnClick(R.id.ll_remind_time)
    public void onViewClicked() {
        // Passes the displayed time so the picker can start from it.
        mPresenter.popDialogPick(tvRemindTime.getText().toString());
    }

    @Override
    public void selectTime(String time) {
        tvRemindTime.setText(time);
    }

    @Override
    public void setSuccess(String remindTm, String remindSwitch) {
        EventBusManager.getInstance().post(new UpdateUserInfoEvent());
        ToastUtils.show(getString(R.string.my_save_success));
        finish();
    }
}
