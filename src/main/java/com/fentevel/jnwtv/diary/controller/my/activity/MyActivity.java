/*
 * Shows the user's profile screen: avatar, nickname and account ID when login status is "2", a
 * login prompt otherwise, plus the reminder time, a switch tied to the hot-switch flag, and red
 * dots for unread collection and message counts. On start it wires the switch and asks the
 * presenter for user info and message counts. The presenter answers through the MyContract.View
 * callbacks, which store the UserInfo in mUserInfo and redraw the views. Clicks go through
 * onViewClicked to other screens or to logout, and register or profile-update events trigger a
 * fresh user-info request. The switch listener and most click branches read mUserInfo, so they do
 * little until the first user info has loaded.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.boson.mylibrary.utils.StatusBarUtil;
import com.boson.mylibrary.utils.StringUtils;
import com.boson.mylibrary.view.switchbutton.SwitchButton;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.MsgCount;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.common.eventbusmanager.EventBusManager;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.login.activity.LoginActivity;
import com.fentevel.jnwtv.diary.controller.my.Contract.MyContract;
import com.fentevel.jnwtv.diary.controller.my.presenter.MyPresenterImpl;
import com.fentevel.jnwtv.diary.event.login.RegisterEvent;
import com.fentevel.jnwtv.diary.event.my.SwitchKankanEvent;
import com.fentevel.jnwtv.diary.event.my.SwitchUserInfo;
import com.fentevel.jnwtv.diary.event.my.UpdateUserInfoEvent;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyActivity extends MvpActivity<MyPresenterImpl> implements MyContract.View {

    @BindView(R.id.civ_user_head)
    CircleImageView civUserHead;
    @BindView(R.id.tv_user_nick)
    TextView tvUserNick;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.iv_head_arrow_right)
    ImageView ivHeadArrowRight;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.tv_remind_to_write)
    TextView tvRemindToWrite;
    @BindView(R.id.tv_remind_time)
    TextView tvRemindTime;
    @BindView(R.id.ll_remind_to_write)
    LinearLayout llRemindToWrite;
    @BindView(R.id.tv_my_collection)
    TextView tvMyCollection;
    @BindView(R.id.ll_my_collection)
    LinearLayout llMyCollection;
    @BindView(R.id.tv_my_message)
    TextView tvMyMessage;
    @BindView(R.id.ll_my_message)
    LinearLayout llMyMessage;
    @BindView(R.id.ll_my_combination_lock)
    LinearLayout llMyCombinationlock;
    @BindView(R.id.tv_close_kankan)
    TextView tvCloseKankan;
    @BindView(R.id.sb_close_kankan)
    SwitchButton sbCloseKankan;
    @BindView(R.id.ll_close_kankan)
    LinearLayout llCloseKankan;
    @BindView(R.id.tv_feed_back)
    TextView tvFeedBack;
    @BindView(R.id.ll_feed_back)
    LinearLayout llFeedBack;
    @BindView(R.id.tv_about_us)
    TextView tvAboutUs;
    @BindView(R.id.ll_about_us)
    LinearLayout llAboutUs;
    @BindView(R.id.tv_log_out)
    TextView tvLogOut;
    @BindView(R.id.ll_log_out)
    LinearLayout llLogOut;
    @BindView(R.id.iv_back)
    ImageView ivBack;


    /**
     * Latest user info from the presenter, null until loadUserInfoSuccess runs; every reader
     * except setData and switchKankanSuccess checks it for null first.
     */
    private UserInfo mUserInfo;
    /**
     * 需要请求更新小红点
     */
    public final int UPDATEDOTREQUIRESRESULTCODE = 1002;
    @BindView(R.id.iv_my_message_red_dot)
    ImageView ivMyMessageRedDot;
    @BindView(R.id.iv_my_collect_red_dot)
    ImageView ivMyCollectRedDot;

    @Override
    protected MyPresenterImpl createPresenter() {
        return new MyPresenterImpl(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_my;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        // initView runs before the two requests so the switch listener is in place before setData
        // can change the switch; the answers arrive through loadUserInfoSuccess and
        // updateMsgRedDot.
        initView();
        mPresenter.getUserInfo();
        mPresenter.getMsgCount();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private void initView() {
        UserInfoUtils instance = UserInfoUtils.getInstance();
        instance.getHotSwitch();
        //初始化开关
        if ("0".equals(instance.getHotSwitch())) {
            // This initial check happens before the listener below is attached, so it sends no
            // request.
            sbCloseKankan.setChecked(true);
        }
        // 设置开关监听
        sbCloseKankan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Ignores changes until user info has loaded, and only calls the presenter when
                // the new state differs from the stored flag, where checked stands for hot switch
                // "0". Example: the flag is "0" and setData calls setChecked(true), so true equals
                // true and nothing is sent; the user then turns it off, false differs from true,
                // and setCloseKankan(false) runs.
                if (mUserInfo != null) {
                    if (("0".equals(mUserInfo.getHotSwitch())) != isChecked) {
                        mPresenter.setCloseKankan(isChecked);
                    }
                }
            }
        });
    }

    @OnClick({R.id.ll_user_info, R.id.ll_remind_to_write, R.id.ll_my_collection, R.id.ll_my_message, R.id.ll_my_combination_lock, R.id.ll_feed_back,
            R.id.ll_about_us, R.id.ll_log_out, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_user_info:
                // Status "2" opens the profile editor with the whole UserInfo; any other status,
                // or info not yet loaded, opens the login screen instead.
                if (mUserInfo != null && "2".equals(mUserInfo.getLoginStatus())) {
                    ARouter.getInstance().build("/my_module/MyInfoActivity")
                            .withObject("mUserInfo", mUserInfo)
                            .navigation();

                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_remind_to_write:
                // Does nothing until user info has loaded, because the reminder screen is given
                // the stored reminder switch and time.
                if (mUserInfo != null) {
                    ARouter.getInstance().build("/my_module/RemindActivity")
                            .withString("remindSwitch", mUserInfo.getRemindSwitch())
                            .withString("remindTm", mUserInfo.getRemindTm())
                            .navigation();
                }
                break;
            case R.id.ll_my_collection:
                // Started with request code 1002, as is the message screen below, so
                // onActivityResult refreshes the red dots when either returns.
                startActivityForResult(new Intent(mContext, MyCollectActivity.class),UPDATEDOTREQUIRESRESULTCODE);
                break;
            case R.id.ll_my_message:
                startActivityForResult(new Intent(mContext, MyMessageActivity.class),UPDATEDOTREQUIRESRESULTCODE);
                break;
            case R.id.ll_my_combination_lock:
                startActivity(new Intent(mContext, CombinationLockActivity.class));
                break;
            case R.id.ll_feed_back:
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
            case R.id.ll_log_out:
                // Only a logged-in user can log out; the local combination-lock password, state
                // and cooling time are reset before the presenter is asked to log out.
                if (mUserInfo != null && "2".equals(mUserInfo.getLoginStatus())) {
                    // 退出登录清空密码
                    AppSetting.setCombinationLockPWD("");
                    AppSetting.setCombinationLockState(false);
                    AppSetting.setCombinationLockCoolingTime(0);
                    mPresenter.logOut();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the request code only, so a cancelled return still refetches the counts.
        if(requestCode == UPDATEDOTREQUIRESRESULTCODE){
            mPresenter.getMsgCount();
        }
    }

    //注册了、修改了个人信息，刷新登录状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRegister(RegisterEvent event) {
        // Register and profile-update events both just refetch user info, and setData then redraws
        // the screen from the result.
        mPresenter.getUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserInfo(UpdateUserInfoEvent event) {
        mPresenter.getUserInfo();
    }

    @Override
    public void loadUserInfoSuccess(UserInfo data) {
        setData(data);
    }

    @Override
    public void logOutSuccess() {
        // 刷新UserInfo
        EventBusManager.getInstance().post(new SwitchUserInfo());
        // Posts SwitchUserInfo so subscribers can refresh their user info, then closes this
        // screen.
        finish();
    }

    /**
     * Updates the flag in mUserInfo, which the switch listener compares against, and in
     * UserInfoUtils, which initView reads on the next start, then broadcasts it as
     * SwitchKankanEvent. mUserInfo is non-null here because the listener only sends the request
     * after user info has loaded.
     */
    @Override
    public void switchKankanSuccess(String sw) {
        // 更新开关状态
        mUserInfo.setHotSwitch(sw);
        UserInfoUtils.getInstance().saveHotSwitch(sw, true);
        //发送修改状态通知
        EventBusManager.getInstance().post(new SwitchKankanEvent(sw));
    }

    @Override
    public void switchKankanCancel() {
        sbCloseKankan.setChecked(false);
    }

    @Override
    public void updateMsgRedDot(MsgCount data) {
        //发送信息到小红点更新消息
        EventBusManager.getInstance().post(data);
        // A count above zero shows the dot; zero or less hides it, so a refresh after the user has
        // read everything clears it.
        if(data.getCollectMsgCount()>0){
            ivMyCollectRedDot.setVisibility(View.VISIBLE);
        }else{
            ivMyCollectRedDot.setVisibility(View.GONE);
        }
        if(data.getNotifyMsgCount()>0){
            ivMyMessageRedDot.setVisibility(View.VISIBLE);
        }else{
            ivMyMessageRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Expects non-null data; stores it as mUserInfo and redraws each field from it, so each reload
     * fully replaces the previous screen state.
     */
    private void setData(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;

        // String equality on the literal means a null status falls to the logged-out branch.
        if ("2".equals(mUserInfo.getLoginStatus())) {
            // 已登录
            ivHeadArrowRight.setVisibility(View.VISIBLE);
            llLogOut.setVisibility(View.VISIBLE);

            // 设置头像
            LoadImageUtils.loadHead(this, mUserInfo.getHeadImgUrl(), civUserHead);
            // 设置用户昵称
            tvUserNick.setText(StringUtils.getInstance().setText(mUserInfo.getUserNick()));

            // 设置户id
            tvUserId.setText("ID: " + mUserInfo.getAccount());
        } else {
            // 未登录
            ivHeadArrowRight.setVisibility(View.GONE);
            llLogOut.setVisibility(View.GONE);

            tvUserNick.setText(getString(R.string.login_and_register));

            tvUserId.setText(getString(R.string.after_login_the_data_will_be_save_cloud));
        }

        // 设置提醒时间
        tvRemindTime.setText(StringUtils.getInstance().setText(mUserInfo.getRemindTm()));

        //初始化开关
        if ("0".equals(mUserInfo.getHotSwitch())) {
            // Both branches set the switch explicitly so a reload can also turn it off. Since
            // mUserInfo was assigned above, the listener finds the state already matching the flag
            // and sends nothing.
            sbCloseKankan.setChecked(true);
        }else{
            sbCloseKankan.setChecked(false);
        }
    }
}
