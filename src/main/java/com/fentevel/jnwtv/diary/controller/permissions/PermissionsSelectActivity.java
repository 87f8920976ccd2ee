/*
 * Lets the user pick a diary visibility from three rows: public, private and anonymous public.
 * Tapping a row shows the check mark on that row only and posts a PermissionsEvent carrying the
 * row's label. Both public options need a logged-in user; for a guest, a dialog instead opens
 * LoginActivity for a result. When the login screen returns, the activity closes with
 * FINISHRESULTCODE, but only in edit mode and only if the logged-in account has changed.
 * processLogic has to run getExtra, then proxyView, then initPermission, because initPermission
 * reads the rows built by proxyView.
 */
package com.fentevel.jnwtv.diary.controller.permissions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boson.mylibrary.utils.StringUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonAlertDialog;
import com.fentevel.jnwtv.diary.controller.login.activity.LoginActivity;
import com.fentevel.jnwtv.diary.controller.permissions.listener.IPermissionsSelectListener;
import com.fentevel.jnwtv.diary.controller.permissions.presenter.PermissionsSelectPresenter;
import com.fentevel.jnwtv.diary.event.permissions.PermissionsEvent;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PermissionsSelectActivity extends MvpActivity<PermissionsSelectPresenter> implements IPermissionsSelectListener {

    /**
     * This result code tells the caller that the account changed through login during an edit.
     */
    public static final int FINISHRESULTCODE = 1002;

    /**
     * This intent extra holds the currently selected label, which is compared against each row's
     * label.
     */
    public static final String KEY = "com.fentevel.jnwtv.diary.controller.permissions.selectPermission_select";

    /**
     * This request code identifies the login screen's result in onActivityResult.
     */
    private final int TOLOGINREQUESTCODE = 1001;
    private List<PermissionGroup> mPermissionGroups;
    private String selectPermission;
    private boolean isEdit;
    /**
     * The user serial is captured on entry and compared after login to detect an account switch.
     */
    private String currentUserSn;

    @Override
    protected PermissionsSelectPresenter createPresenter() {
        return new PermissionsSelectPresenter(this);
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        getExtra();
        proxyView();
        initPermission();

    }

    private void initPermission() {
        for (int i = 0; i < mPermissionGroups.size(); i++) {
            PermissionGroup permissionGroup = mPermissionGroups.get(i);
            // The row whose label equals the passed selection is checked. An empty or unknown
            // selection leaves every row unchecked.
            if (StringUtils.equals(selectPermission, permissionGroup.message)) {
                permissionGroup.mImageView.setVisibility(View.VISIBLE);
            } else {
                permissionGroup.mImageView.setVisibility(View.GONE);
            }
        }
    }

    private void getExtra() {
        currentUserSn = UserInfoUtils.getInstance().getUserSn();
        // Without extras, isEdit stays false and selectPermission stays null, so no row starts
        // checked.
        if (getIntent().getExtras() != null) {
            isEdit = getIntent().getExtras().getBoolean("isEdit", false);
            selectPermission = getIntent().getExtras().getString(KEY, "");
        }
    }

    private void proxyView() {
        final TextView mTvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        mTvToolbarTitle.setText("权限设置");
        mPermissionGroups = new ArrayList<>();
        mPermissionGroups.add(new PermissionGroup("公开",
                (LinearLayout) findViewById(R.id.public_linear_layout), (ImageView) findViewById(R.id.public_text_view)));
        mPermissionGroups.add(new PermissionGroup("私密",
                (LinearLayout) findViewById(R.id.private_linear_layout), (ImageView) findViewById(R.id.private_text)));
        mPermissionGroups.add(new PermissionGroup("匿名公开",
                (LinearLayout) findViewById(R.id.anonymous_Linear_layout), (ImageView) findViewById(R.id.anonymous_text)));


        for (int m = 0; m < mPermissionGroups.size(); m++) {
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int i = m;
            mPermissionGroups.get(i).mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Only the two public labels need login; the private row works for guests.
                    if ((mPermissionGroups.get(i).message.equals("公开") || mPermissionGroups.get(i).message.equals("匿名公开")) && !UserInfoUtils.getInstance().isLogin()) {
                        alertDialog();
                        return;
                    }
                    // All check marks are hidden before the tapped one is shown, so exactly one
                    // row is checked. The event is posted on every tap, including a repeat tap on
                    // the row that is already checked.
                    for (int j = 0; j < mPermissionGroups.size(); j++) {
                        mPermissionGroups.get(j).mImageView.setVisibility(View.GONE);
                    }
                    mPermissionGroups.get(i).mImageView.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new PermissionsEvent(mPermissionGroups.get(i).message));
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TOLOGINREQUESTCODE) {
            // The activity closes only when both conditions hold. For example, in edit mode a
            // guest who logs in as another account gets FINISHRESULTCODE. A login to the same
            // account, or any login outside edit mode, leaves the screen open.
            if (!StringUtils.equals(currentUserSn, UserInfoUtils.getInstance().getUserSn()) && isEdit) {
                setResult(FINISHRESULTCODE);
                finish();
            }
        }
    }

    /**
     * Each row holds its label, its clickable container and its check image. The constructor hides
     * the check, so every row starts unchecked until initPermission runs.
     */
    class PermissionGroup {
        String message;
        LinearLayout mLinearLayout;
        ImageView mImageView;

        PermissionGroup(String message, LinearLayout mLinearLayout, ImageView mImageView) {
            this.mLinearLayout = mLinearLayout;
            this.mImageView = mImageView;
            this.mImageView.setVisibility(View.GONE);
            this.message = message;
        }
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_permissions_select;
    }

    private void alertDialog() {
        final CommonAlertDialog commonAlertDialog = new CommonAlertDialog();
        commonAlertDialog.setTitleText("提示");
        commonAlertDialog.setContentText("发布公开日记，需要登录用户");
        commonAlertDialog.setSureText("去登陆");
        commonAlertDialog.setClickListener(new CommonAlertDialog.ClickListener() {
            @Override
            public void sureClick(View v) {
                commonAlertDialog.dismiss();
                // The result comes back to onActivityResult under TOLOGINREQUESTCODE.
                startActivityForResult(new Intent(PermissionsSelectActivity.this, LoginActivity.class), TOLOGINREQUESTCODE);

            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        commonAlertDialog.show(fragmentManager, "PermissionsSelectActivity_alertToLogin");
        VdsAgent.showDialogFragment(commonAlertDialog, fragmentManager, "PermissionsSelectActivity_alertToLogin");
    }
}
