/*
 * Base screen that inflates a subclass layout, binds its views, wires the toolbar back button,
 * tracks RxJava subscriptions and gates a return from background behind the combination lock.
 * onCreate runs layout, binding, toolbar setup and then processLogic in that order, and onDestroy
 * undoes the binding and the subscriptions. The static flags are shared by every subclass: onStop
 * marks the app as backgrounded and writes the cooling stamp, and onResume compares that stamp
 * with the cooling window to decide whether to open lock verification.
 */
package com.fentevel.jnwtv.diary.common.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.ViewUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.delegate.IActivity;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.controller.my.activity.CombinationLockSettingActivity;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements IActivity{

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    private Unbinder mUnbinder;
    /**
     * 工具栏
     */
    @Nullable
    @BindView(R.id.id_tool_bar)
    protected Toolbar mToolbar;
    /**
     * 工具栏标题
     */
    @Nullable
    @BindView(R.id.tv_toolbar_title)
    protected TextView tvToolbarTitle;
    /**
     * 头部右边Text
     */
    @Nullable
    @BindView(R.id.tv_toolbar_right_text)
    protected TextView tvToolbarRightText;
    /**
     * 头部右边图标
     */
    @Nullable
    @BindView(R.id.iv_toolbar_right_img)
    protected ImageView ivToolbarRightImg;
    /**
     * 事件RxJava订阅管理
     */
    protected CompositeDisposable mCompositeDisposable;
    /**当前应用是否在后台*/

    static public boolean isAppWentToBg = false;
    /**进入后台时是否需要记录冷却时间*/
    static public boolean isSettingCoolingTime = true;
    /**判断是否不是第三方登录*/
    static public boolean notThirdPartLogin = true;

    /**冷却时间*/
    public final int COOLING_VERIFY_TIME = 300000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        try{
            // A layoutRes of 0 means no layout, so setContentView and binding are skipped, every
            // @BindView field stays null and mUnbinder stays null.
            int layoutId = layoutRes(savedInstanceState);
            if(layoutId != 0){
                setContentView(layoutId);
                mUnbinder = ButterKnife.bind(this);
            }
        }catch (Exception e){
            // Inflation failures propagate and stop creation; any other exception here is only
            // printed, and onCreate goes on with whatever views were bound.
            if(e instanceof InflateException)throw e;
            e.printStackTrace();
        }

        // Runs after binding because mToolbar is only set by ButterKnife; processLogic comes last
        // so subclasses already see bound views.
        initToolbar();

        processLogic(savedInstanceState);
    }

    private void initToolbar(){
        // The toolbar is optional; when the layout has one, its navigation icon closes this
        // screen.
        if(mToolbar != null){
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    protected void setTitle(String title){
        ViewUtils.setText(tvToolbarTitle,title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True once more than COOLING_VERIFY_TIME ms have passed since the stamp written in
        // onStop; setting isSettingCoolingTime again lets the next backgrounding write a fresh
        // stamp.
        if(isCoolingTime()){
            isSettingCoolingTime = true;
            if(isAppForeground(this) && isAppWentToBg){
                isAppWentToBg = false;
            /*跳转手势密码*/
                boolean combinationLockStates = AppSetting.getCombinationLockState();
                String combination = AppSetting.getCombinationLockPWD();

                // Verification opens only when this is not the lock screen itself, the lock is
                // switched on with a non-empty stored password, and login is not third-party.
                if(!(this.getClass().equals(CombinationLockSettingActivity.class))&&
                        combinationLockStates && !TextUtils.isEmpty(combination)&&notThirdPartLogin){
                    CombinationLockSettingActivity.launcher(this, "Tag_CombinationLock_Verify");
                }
            }
        } else {
            // Back within the cooling time: this return is done, so a later resume inside the app
            // does not count as coming back from background.
            isAppWentToBg = false;
        }
    }

    @Override
    protected void onStop() {
         /*记录冷却时间*/
        super.onStop();
        // onStop also runs when moving between the app's own screens; only a stop while the
        // process is no longer foreground counts as going to background.
        if(!isAppForeground(this)){
            isAppWentToBg = true;
            // The stamp is written once and not again until onResume resets the flag after the
            // window passes, so leaving again within the window keeps the earliest time. Example:
            // stamp at T, return at T+60000, leave at T+100000, and the stamp stays T, so a resume
            // at T+320000 exceeds 300000 and asks for the lock.
            if(isSettingCoolingTime && notThirdPartLogin){
                AppSetting.setCombinationLockCoolingTime(System.currentTimeMillis());
                isSettingCoolingTime = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Skips the empty unbinder ButterKnife returns when nothing was bound, so only a real
        // binding is released.
        if(mUnbinder != null && Unbinder.EMPTY != mUnbinder){
            mUnbinder.unbind();
        }
        mUnbinder = null;
        unDispose();
        mCompositeDisposable = null;
        super.onDestroy();
        // The loading dialog tied to this activity is dismissed after the superclass teardown.
        HttpUiTips.dismissDialog(this);
    }

    /**
     * 移除所有订阅
     */
    public void unDispose(){
        // clear disposes every held subscription; a null container means nothing was ever added,
        // so there is nothing to dispose.
        if(mCompositeDisposable != null){
            if(mCompositeDisposable.size() >= 1){
                mCompositeDisposable.clear();
            }
        }
    }

    /**
     * 添加订阅
     * @param disposable
     */
    public void addDisposable(Disposable disposable){
        // Created lazily on first add, so screens that never subscribe hold no container.
        if(mCompositeDisposable == null){
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 是否在冷却时间,超过五分钟就为不在冷却时间
     * @return
     */
    public boolean isCoolingTime(){
        long time = AppSetting.getCombinationLockCoolingTime();
        long currentTime =System.currentTimeMillis();
        long result = currentTime - time;

        // True only when a stamp exists (greater than 0) and more than 300000 ms have elapsed,
        // meaning the window has passed; with no stamp it stays false. Example: stamp 1000000 and
        // now 1400000 give 400000, so true.
        if(time > 0l && result > COOLING_VERIFY_TIME){
            return true;
        }
        return false;
    }

    /**
     * 判断当前程序是否在前台
     * @param context
     * @return
     */
    private boolean isAppForeground(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context
                        .getSystemService(ACTIVITY_SERVICE);
        boolean isOnTop= false;
        // On API 21 and above it scans running processes for one at foreground importance whose
        // package list contains this package; older versions check the package of the top activity
        // in the most recent task.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo appProcess: appProcesses){
                if(appProcess.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    for(String activeProcess: appProcess.pkgList){
                        if(activeProcess.equals(context.getPackageName())){
                            isOnTop= true;
                        }
                    }

                }
            }
        }else{
            ComponentName componentInfo = activityManager.getRunningTasks(1)
                    .get(0).topActivity;
            if(componentInfo.getPackageName().equals(context.getPackageName())){
                isOnTop = true;
            }
        }
        return isOnTop;
    }

    /**====================================实现接口*/
    @Override
    public boolean useEventBus() {
        // With this default ActivityLifecycle does not register the screen on EventBus.
        return false;
    }

    @Override
    public boolean useFragment() {
        // With this default ActivityLifecycle installs no fragment callbacks, so subclasses
        // hosting fragments must return true for FragmentLifecycle to bind their views.
        return false;   // 是否使用Fragment
    }
}
