/*
 * Splash screen that fades in a welcome image, then waits for both a countdown (or a tap on skip)
 * and the startup network calls before moving the user on. processLogic starts the config request
 * and the fade, and prepares the countdown. The presenter then calls back animationEnd,
 * loginCfgSuccess, loginSuccess or loadFail. checkCanNext is called from the countdown, the skip
 * button and the login and failure callbacks, but only moves on once animationComplete is set.
 * next() then shows a blocking network-error dialog, or opens the editor for new users, or opens
 * the main screen plus an optional lock check, and finishes this activity.
 */
package com.fentevel.jnwtv.diary.controller.launch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.StatusBarUtil;
import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.common.utils.AppManager;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonAlertDialog;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;
import com.fentevel.jnwtv.diary.controller.launch.contract.LaunchContract;
import com.fentevel.jnwtv.diary.controller.launch.presenter.LaunchPresenterImpl;
import com.fentevel.jnwtv.diary.controller.main.MainActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.CombinationLockSettingActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.concurrent.atomic.AtomicBoolean;

public class LaunchActivity extends MvpActivity<LaunchPresenterImpl> implements LaunchContract.View {
    /**
     * Fade-in length in milliseconds, also read by the presenter for the welcome animation.
     */
    public static final int ANIMATION_TIME = 2000;
    @BindView(R.id.iv_welcome)
    ImageView ivWelcome;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    /**
     * Set from the login response; "Y" sends the user to the editor instead of the main screen.
     */
    private String isNew = "N";
    private CountDownTimer mCountDownTimer;
    /**
     * Becomes true once, when the countdown finishes or skip is tapped; compareAndSet(false, true)
     * lets only the first of those two call checkCanNext.
     */
    private AtomicBoolean animationComplete = new AtomicBoolean(false);
    /**
     * Starts true and is cleared only by loadFail, which makes next() show the network-error
     * dialog.
     */
    private AtomicBoolean netWorkComplete = new AtomicBoolean(true);
    /**
     * Either this flag or getCfgModelSuccess lets next() navigate; while both are false next()
     * does nothing and waits for a later callback to call checkCanNext again.
     */
    private boolean loginSuccess = false;
    private boolean getCfgModelSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected LaunchPresenterImpl createPresenter() {
        return new LaunchPresenterImpl(this);
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        mPresenter.clearKankanSaveHistory();
        // The config request is issued before the animation starts; its success chains into login,
        // so results may arrive before or after the countdown ends.
        mPresenter.logincfg();
        initCountDownTimer();
        initView();
    }

    private void initCountDownTimer() {
        // A 3.5 s countdown ticking each second, started only from animationEnd after the 2 s
        // fade; integer division floors the remaining time, e.g. 2500 ms left shows 2.
        mCountDownTimer = new CountDownTimer(3500L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000L);
                tvSkip.setText(second + " 跳过");
            }

            @Override
            public void onFinish() {
                if (animationComplete.compareAndSet(false, true)) {
                    checkCanNext();
                }
            }
        };
    }

    private synchronized void checkCanNext() {
        // compareAndSet(true, true) only tests the flag, so login or failure callbacks that arrive
        // before the countdown ends do nothing here; the later countdown or skip call picks up
        // their result.
        if (animationComplete.compareAndSet(true, true)) {
            // 动画完成
            tvSkip.setVisibility(View.GONE);
            next();
        }
    }

    private void next() {
        // Failure is checked first, so one failed request shows the dialog even if another request
        // succeeded.
        if (!netWorkComplete.get()) {
            try {
                ToastUtils.show("网络信号不好");
                final CommonAlertDialog mCommonAlertDialog = new CommonAlertDialog();
                mCommonAlertDialog.setHideCancel(true);//隐藏取消按钮
                // With the cancel button hidden and the dialog not cancelable, the only way out is
                // the confirm button, which closes every activity via AppManager.
                mCommonAlertDialog.setCancelable(false);
                mCommonAlertDialog.setContentText("网络信号不好哟");
                mCommonAlertDialog.setClickListener(new CommonAlertDialog.ClickListener() {
                    @Override
                    public void sureClick(View v) {
                        mCommonAlertDialog.dismiss();
                        HttpUiTips.dismissAlertTip();

                        AppManager.getAppManager().killAll();
                    }
                });
                FragmentManager fragmentManager = getSupportFragmentManager();
                mCommonAlertDialog.show(fragmentManager, "netWorkFailed");
                VdsAgent.showDialogFragment(mCommonAlertDialog, fragmentManager, "netWorkFailed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!loginSuccess && !getCfgModelSuccess) {
        } else {
            if ("Y".equals(isNew)) {
                // New users go straight to the editor with a null argument, skipping the lock
                // check.
                EditorActivity.launch(this, (String) null);
            } else {
                // 是否启用组合密码
                boolean combinationLockState = AppSetting.getCombinationLockState();
                // 如果已启用  手势核查
                String password = AppSetting.getCombinationLockPWD();
                // Both conditions are needed; an enabled lock with an empty password goes straight
                // to main. The lock screen is started after the main screen so it opens on top of
                // it.
                if (combinationLockState && !TextUtils.isEmpty(password)) {
                    go2Main();
                    CombinationLockSettingActivity.launcher(this, "Tag_CombinationLock_Verify");
                } else {
                    go2Main();
                }
            }
            // Removes the splash from the back stack after each navigating branch.
            finish();
        }
    }

    private void go2Main() {
        startActivity(new Intent(mContext, MainActivity.class));
    }

    private void initView() {
        mPresenter.ImAnimation(ivWelcome);
    }

    @OnClick(R.id.tv_skip)
    public void onViewClicked() {
        // Same one-shot guard as onFinish, so tapping skip and the timer ending cannot both
        // advance.
        if (animationComplete.compareAndSet(false, true)) {
            checkCanNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing after the activity is destroyed.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_launch;
    }

    @Override
    public void animationEnd() {
        // The welcome image is resolved only after the fade ends; then skip and the countdown
        // appear.
        mPresenter.resolveWelcomePage(ivWelcome);
        tvSkip.setVisibility(View.VISIBLE);
        if (null != mCountDownTimer) {
            mCountDownTimer.start();
        }
    }

    @Override
    public void loadFail(String code, String msg) {
        // Records the failure; next() reads it once the countdown or skip has fired, which may
        // already have happened while the request was pending.
        netWorkComplete.getAndSet(false);
        checkCanNext();
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        // isNew is stored before the check so next() routes on this user's flag.
        isNew = userInfo.getIsNew();
        loginSuccess = true;
        checkCanNext();
    }

    @Override
    public void loginCfgSuccess(LogincfgModel logincfgModel) {
        // Login is requested only after the config succeeds; a config failure goes to loadFail and
        // login is never sent.
        getCfgModelSuccess = true;
        mPresenter.login();
    }
}
