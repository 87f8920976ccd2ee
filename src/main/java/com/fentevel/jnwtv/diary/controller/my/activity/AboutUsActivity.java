/*
 * Shows the about screen's title and the installed app's version name.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import com.boson.mylibrary.utils.AppUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity;

/**
 * 关于我们：应用名与版本号
 */
public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.tv_about_version)
    TextView tvAboutVersion;

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_about_us;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.my_about_title));
        // The version name from AppUtils fills the placeholder in the my_about_version string
        // resource.
        tvAboutVersion.setText(getString(R.string.my_about_version, AppUtils.getAppVersionName(this)));
    }
}
