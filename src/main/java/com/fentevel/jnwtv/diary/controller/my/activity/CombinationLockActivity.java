/*
 * Shows the on/off switch for the combination lock and the row for changing it, and keeps both in
 * step with the lock state stored in AppSetting. Tapping the switch flips the stored state first
 * and then opens CombinationLockSettingActivity in create mode. That screen posts an AppLockEvent
 * when it finishes or the user goes back, and onEventForResult writes that result to storage, the
 * switch, the change row and its text colour. The event bus registration made in processLogic is
 * undone in onDestroy.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.boson.mylibrary.view.switchbutton.SwitchButton;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.event.my.AppLockEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 组合密码
 */

public class CombinationLockActivity extends BaseActivity {

    @BindView(R.id.sb_my_switch_combination_lock)
    SwitchButton sbOpenLock;

    @BindView(R.id.ll_my_combination_lock_change)
    LinearLayout llCombinationChange;

    @BindView(R.id.tv_my_change_combination_lock)
    TextView tvChangeText;

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.my_combination_lock));
        EventBus.getDefault().register(this);
        // The stored state drives the switch, the change row's enabled flag and the text colour,
        // so all three start out consistent.
        boolean state = AppSetting.getCombinationLockState();
        changeTextColor(state);
        sbOpenLock.setChecked(state);
        if (sbOpenLock != null) {
            sbOpenLock.setOnClickListener(v -> {
                // The state is flipped before the setting screen opens, so that screen reads the
                // new value: true means a lock is being set up, and false means the existing code
                // must be entered to switch it off.
                AppSetting.setCombinationLockState(!AppSetting.getCombinationLockState());
                CombinationLockSettingActivity.launcher(this, CombinationLockSettingActivity.TAG_COMBINATION_LOCK_CREATE);
            });
            sbOpenLock.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    }
            );
        }

        if (llCombinationChange != null) {
            // The code can only be changed while the lock is on.
            llCombinationChange.setEnabled(state);
            llCombinationChange.setOnClickListener(v -> CombinationLockSettingActivity.launcher(this, CombinationLockSettingActivity.TAG_COMBINATION_LOCK_CHANGE));
        }
    }


    private void changeTextColor(boolean state) {
        if (state) {
            tvChangeText.setTextColor(getResources().getColor(R.color.text_main_color));
        } else {
            tvChangeText.setTextColor(getResources().getColor(R.color.jm_diary_unable_text_color));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForResult(AppLockEvent appLockEvent) {
        if (appLockEvent != null) {
            sbOpenLock.setChecked(appLockEvent.isResult());
            AppSetting.setCombinationLockState(appLockEvent.isResult());
            llCombinationChange.setEnabled(appLockEvent.isResult());
            changeTextColor(appLockEvent.isResult());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in processLogic.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_my_combination_lock;
    }

}
