/*
 * Collects the combination lock code in one of three modes chosen by the launch tag: create (set
 * up a code, or, when the stored state is already off, confirm the old code to turn the lock off),
 * change (confirm the old code, then reopen in create mode) and verify (unlock, with a failure
 * limit). Each finished input from PasswordInputView goes to that mode's handler, which checks it
 * against the code in AppSetting. When no code is stored, the input is held in firstInputPwd and
 * the presenter is asked for the code. getLockpwdSuccess then resumes the same handler, chosen by
 * the tag flag. Results reach CombinationLockActivity through AppLockEvent posts.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.boson.mylibrary.utils.EncryptUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonDialog;
import com.fentevel.jnwtv.diary.common.view.passwordview.PasswordInputView;
import com.fentevel.jnwtv.diary.controller.my.Contract.CombinationLockContract;
import com.fentevel.jnwtv.diary.controller.my.presenter.CombinationLockPresenterImpl;
import com.fentevel.jnwtv.diary.event.my.AppLockEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 设置组合密码
 */

public class CombinationLockSettingActivity extends MvpActivity<CombinationLockPresenterImpl> implements CombinationLockContract.View {
    /**
     * Window in milliseconds for the double back press that leaves the verify screen. A second
     * press 1500 ms after the first exits; a press 2500 ms after only shows the toast again and
     * restarts the window.
     */
    private final static int TIME_INTERVAL = 2000;
    private long mBackPressedTime;

    /**
     * Flags passed to the presenter's postGetlockpwd and handed back to getLockpwdSuccess to pick
     * which handler resumes.
     */
    private final int TAG_CREATE_CLOSE = 0;
    private final int TAG_CHANGE_LOCK = 1;
    private final int TAG_VERIFY_LOCK = 2;
    /**
     * Number of failed verify attempts allowed before the input handler consults isCoolingTime.
     */
    private final int MAX_VERIFY_COUNT = 10;

    public static final String TAG_COMBINATION_LOCK_CREATE = "Tag_CombinationLock_Create";
    public static final String TAG_COMBINATION_LOCK_CHANGE = "Tag_CombinationLock_Change";
    public static final String TAG_COMBINATION_LOCK_VERIFY = "Tag_CombinationLock_Verify";
    public static final String TAG_COMBINATION_LOCK = "Tag_CombinationLock";

    @BindView(R.id.piv_my_input_password)
    PasswordInputView inputView;

    @BindView(R.id.tv_my_input_combination_title)
    TextView hintTitle;

    @BindView(R.id.tv_toolbar_right_text)
    TextView tvMenu;

    @BindView(R.id.iv_toolbar_back)
    ImageView ivBack;

    /**
     * Holds the first entry while a lock is being set up, or the input kept while the stored code
     * is being fetched. resetView overwrites it, so null means the next input starts over.
     */
    private String firstInputPwd;
    private String extra;
    /**
     * Snapshot of the stored lock state taken at start. In create mode, true selects the
     * enter-twice setup and false the confirm-to-turn-off check.
     */
    private boolean lockState;
    private int verifyCount;
    /**
     * Read after the mode setup. When false, a confirmed new code goes to phone binding instead of
     * the presenter.
     */
    private boolean isBindPhoneNum = true;

    @Override
    protected CombinationLockPresenterImpl createPresenter() {
        return new CombinationLockPresenterImpl(this);
    }

    /**
     * processLogic, onBackPressed and the back icon all dereference the tag extra, so the screen
     * expects to be started this way with one of the three mode tags.
     */
    public static void launcher(Context context, String tag) {
        Intent intent = new Intent(context, CombinationLockSettingActivity.class);
        intent.putExtra(TAG_COMBINATION_LOCK, tag);
        context.startActivity(intent);
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        lockState = AppSetting.getCombinationLockState();
        if (getIntent() != null) {
            extra = getIntent().getStringExtra(TAG_COMBINATION_LOCK);
            if (extra.equals(TAG_COMBINATION_LOCK_CREATE)) {
                initCreateLock(lockState);
            } else if (extra.equals(TAG_COMBINATION_LOCK_CHANGE)) {
                initChangeLock();
            } else if (extra.equals(TAG_COMBINATION_LOCK_VERIFY)) {
                initVerifyLock();
            }
        }
        String phoneNubmer = UserInfoUtils.getInstance().getPhoneNumber();
        isBindPhoneNum = !TextUtils.isEmpty(phoneNubmer);
        if (inputView != null)
            inputView.setOnInputFinished(pwd -> {
                if (!TextUtils.isEmpty(extra))
                    if (extra.equals(TAG_COMBINATION_LOCK_CREATE)) {
                        if (lockState) {
                            createLockOpen(pwd);
                        } else {
                            createLockClose(pwd, false);
                        }
                    } else if (extra.equals(TAG_COMBINATION_LOCK_CHANGE)) {
                        changeLock(pwd, false);
                    } else if (extra.equals(TAG_COMBINATION_LOCK_VERIFY)) {
                        // Below ten failures the code is checked directly. At the limit,
                        // isCoolingTime decides whether the counter restarts and this input is
                        // checked; otherwise the input is cleared and a too-many toast is shown.
                        if (verifyCount < MAX_VERIFY_COUNT) {
                            verifyPwd(pwd, false);
                        } else {
                            if (isCoolingTime()) {
                                verifyCount = 0;
                                verifyPwd(pwd, false);
                            } else {
                                resetView(null, R.string.my_input_combination_lock);
                                ToastUtils.show(getString(R.string.my_error_toomany_combination_lock));
                            }
                        }
                    }
            });
        if (ivBack != null) {
            // Mirrors onBackPressed, so the toolbar icon and the system back key end the screen
            // the same way.
            ivBack.setOnClickListener(v -> {
                if (extra.equals(TAG_COMBINATION_LOCK_VERIFY)) {
                    if (mBackPressedTime + TIME_INTERVAL > System.currentTimeMillis()) {
                        moveTaskToBack(true);
                        finish();
                    } else {
                        ToastUtils.show(getString(R.string.quit_twice_confirm));
                        mBackPressedTime = System.currentTimeMillis();
                    }
                } else if (extra.equals(TAG_COMBINATION_LOCK_CHANGE)) {
                    EventBus.getDefault().post(new AppLockEvent(lockState));
                    finish();
                } else {
                    EventBus.getDefault().post(new AppLockEvent(!lockState));
                    finish();
                }
            });
        }
        // Only visible in verify mode, where it serves as the forgot-code link.
        tvMenu.setOnClickListener(v -> {
            showEnsureDialog();
        });
    }

    private void initVerifyLock() {
        hintTitle.setText(R.string.my_input_combination_lock);
        setTitle(getString(R.string.my_combination_lock));
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText(R.string.my_forget_combination_lock);
        // There is no back icon in verify mode, so leaving goes only through the double back press
        // in onBackPressed.
        ivBack.setVisibility(View.GONE);
    }

    private void initChangeLock() {
        hintTitle.setText(R.string.my_input_original_combination_lock);
        setTitle(getString(R.string.my_combination_lock));
        tvMenu.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
    }

    private void initCreateLock(boolean state) {
        hintTitle.setText(R.string.my_input_combination_lock);
        tvMenu.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        if (state) {
            setTitle(getString(R.string.my_input_combination_lock_title));
        } else {
            setTitle(getString(R.string.my_combination_lock));
        }
    }


    private void showEnsureDialog() {
        final CommonDialog dialog = new CommonDialog();
        dialog.setTitleText(getString(R.string.alert));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setSureText(getString(R.string.send));
        dialog.setContentText(getString(R.string.my_temporary_combination_lock));
        dialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void cancelClick(View view) {
                dialog.dismiss();
            }

            @Override
            public void sureClick(View view) {
                // Clearing the failure count and cooling time first lets the user try again;
                // getMsgSuccess repeats the reset once the presenter reports success.
                resetCoolingTime();
                mPresenter.postMsgsendpwd();
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "CommonDialog");
    }

    private void createLockOpen(String pwd) {
        // On the first entry, the input is kept and the user is asked to enter it again. On the
        // second entry, a match is either saved through the presenter, whose postSuccess turns the
        // lock on, or handed to phone binding. A mismatch drops the first entry so the next input
        // starts over.
        if (TextUtils.isEmpty(firstInputPwd)) {
            resetView(pwd, R.string.my_verification_combination_lock);
        } else {
            if (firstInputPwd.equals(pwd)) {
                if (isBindPhoneNum) {
                    //设置到服务器
                    mPresenter.postCombinationLock(pwd);

                } else {
                    go2BindPhone(pwd);
                    finish();
                }
            } else {
                resetView(null, R.string.my_input_combination_lock);
                ToastUtils.show(getString(R.string.my_inconformity_combination_lock));
            }
        }
    }


    private void createLockClose(String pwd, boolean isMd5) {
        // If the stored code is empty, the input is held and the code is fetched;
        // getLockpwdSuccess then runs this method again with the held input and isMd5 false.
        String lockPwd = AppSetting.getCombinationLockPWD();
        if (TextUtils.isEmpty(lockPwd)) {
            firstInputPwd = pwd;
            mPresenter.postGetlockpwd(TAG_CREATE_CLOSE);
        } else {
            if (isMd5) {
                if (EncryptUtils.getMd5PasswordByAppLock(pwd).equals(lockPwd)) {
                    AppSetting.setCombinationLockPWD(pwd);
                    finish();
                } else {
                    createError();
                }
            } else {
                // A stored code of exactly four characters is compared with the raw input, and a
                // longer one with the getMd5PasswordByAppLock form of the input. A match posts
                // lockState, which is false on this path, so the first screen keeps the lock off.
                if (lockPwd.length() == 4) {
                    if (lockPwd.equals(pwd)) {
                        EventBus.getDefault().post(new AppLockEvent(lockState));
                        finish();
                    } else {
                        createError();
                    }
                } else if (lockPwd.length() > 4) {
                    if (lockPwd.equals(EncryptUtils.getMd5PasswordByAppLock(pwd))) {
                        EventBus.getDefault().post(new AppLockEvent(lockState));
                        finish();
                    } else {
                        createError();
                    }
                }
            }
        }
    }

    private void createError() {
        resetView(null, R.string.my_input_combination_lock);
        ToastUtils.show(getString(R.string.my_input_combination_lock_error));
    }


    private void changeLock(String pwd, boolean isMd5) {
        // Uses the same lookup and comparison rules as createLockClose, but on a match this screen
        // finishes and reopens in create mode. The change row is only enabled while the lock is
        // on, so the new screen normally reads a true state and asks for the new code twice.
        String lockPwd = AppSetting.getCombinationLockPWD();
        if (TextUtils.isEmpty(lockPwd)) {
            firstInputPwd = pwd;
            mPresenter.postGetlockpwd(TAG_CHANGE_LOCK);
        } else {
            if (isMd5) {
                if (EncryptUtils.getMd5PasswordByAppLock(pwd).equals(lockPwd)) {
                    AppSetting.setCombinationLockPWD(pwd);
                    finish();
                } else {
                    changeError();
                }
            } else {
                if (lockPwd.length() == 4) {
                    if (lockPwd.equals(pwd)) {
                        finish();
                        launcher(this, TAG_COMBINATION_LOCK_CREATE);
                    } else {
                        changeError();
                    }
                } else {
                    if (lockPwd.equals(EncryptUtils.getMd5PasswordByAppLock(pwd))) {
                        finish();
                        launcher(this, TAG_COMBINATION_LOCK_CREATE);
                    } else {
                        changeError();
                    }
                }
            }
        }
    }

    private void changeError() {
        resetView(null, R.string.my_input_original_combination_lock);
        ToastUtils.show(getString(R.string.my_input_combination_lock_error));
    }


    private void verifyPwd(String pwd, boolean isMd5) {
        String lockPwd = AppSetting.getCombinationLockPWD();
        // After the code is fetched, getLockpwdSuccess calls back with isMd5 true, and that branch
        // checks the held firstInputPwd rather than the pwd argument.
        if (TextUtils.isEmpty(lockPwd)) {
            firstInputPwd = pwd;
            mPresenter.postGetlockpwd(TAG_VERIFY_LOCK);
        } else {
            if (isMd5) {
                if (EncryptUtils.getMd5PasswordByAppLock(firstInputPwd).equals(lockPwd)) {
                    verifySuccess(firstInputPwd);
                } else {
                    verifyCount++;
                    verifyError();
                }
            } else {
                if (lockPwd.length() == 4) {
                    if (lockPwd.equals(pwd)) {
                        verifySuccess(pwd);
                    } else {
                        verifyCount++;
                        verifyError();
                    }
                } else if (lockPwd.length() > 4) {
                    if (lockPwd.equals(EncryptUtils.getMd5PasswordByAppLock(pwd))) {
                        verifySuccess(pwd);
                    } else {
                        verifyCount++;
                        verifyError();
                    }
                }
            }
        }
        // Only the failure that brings the count to exactly ten records the cooling start time. At
        // ten, the input handler calls this method again only after isCoolingTime allows a reset.
        if (verifyCount == MAX_VERIFY_COUNT) {
            AppSetting.setCombinationLockCoolingTime(System.currentTimeMillis());
        }
    }

    private void verifySuccess(String pwd) {
        // The input that passed is written back as the stored code, so a four-character input
        // saved here is later compared raw.
        AppSetting.setCombinationLockPWD(pwd);
        finish();
    }

    private void verifyError() {
        resetView(null, R.string.my_input_combination_lock);
        ToastUtils.show(getString(R.string.my_input_combination_lock_error));
    }


    private void go2BindPhone(String pwd) {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        // The pending code travels to the bind screen under this extra key.
        intent.putExtra("Tag_BindPhone_Location", pwd);
        startActivity(intent);
    }

    private void resetView(String pwd, @StringRes int resId) {
        // Passing null discards any first entry; passing the input keeps it as the first entry of
        // a setup.
        firstInputPwd = pwd;
        hintTitle.setText(resId);
        inputView.clearPwd();
    }

    @Override
    public void getMsgSuccess() {
        resetCoolingTime();
        // Clearing the stored code makes the next check find it empty and fetch it from the
        // presenter again.
        AppSetting.setCombinationLockPWD("");

    }

    private void resetCoolingTime() {
        verifyCount = 0;
        AppSetting.setCombinationLockCoolingTime(0l);
    }

    @Override
    public void postSuccess() {
        // True tells the first screen to store the lock as on and to enable the change row.
        EventBus.getDefault().post(new AppLockEvent(true));
        finish();
        ToastUtils.show(getString(R.string.my_setting_success_combination_lock));
    }

    @Override
    public void onBackPressed() {
        // In verify mode, leaving takes two presses within TIME_INTERVAL and sends the task to the
        // background. In change mode, the unchanged state is posted back. In create mode, the
        // inverted lockState is posted, undoing the toggle the first screen made before opening
        // this one.
        if (extra.equals(TAG_COMBINATION_LOCK_VERIFY)) {
            if (mBackPressedTime + TIME_INTERVAL > System.currentTimeMillis()) {
                moveTaskToBack(true);
                finish();
            } else {
                ToastUtils.show(getString(R.string.quit_twice_confirm));
                mBackPressedTime = System.currentTimeMillis();
            }
        } else if (extra.equals(TAG_COMBINATION_LOCK_CHANGE)) {
            EventBus.getDefault().post(new AppLockEvent(lockState));
            finish();
        } else {
            EventBus.getDefault().post(new AppLockEvent(!lockState));
            finish();
        }

    }

    @Override
    public void getLockpwdSuccess(int flag, String pwd) {
        // Resumes the handler that started the fetch. Only the verify case passes the pwd argument
        // on, and an unknown flag is ignored.
        switch (flag) {
            case TAG_CREATE_CLOSE:
                createLockClose(firstInputPwd, false);
                break;
            case TAG_CHANGE_LOCK:
                changeLock(firstInputPwd, false);
                break;
            case TAG_VERIFY_LOCK:
                verifyPwd(pwd, true);
                break;
        }
    }

    @Override
    public int layoutRes(@android.support.annotation.Nullable Bundle savedInstanceState) {
        return R.layout.activity_my_input_combination_lock;
    }

}
