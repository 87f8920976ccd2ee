/*
 * A demo screen with four ButterKnife-bound buttons, each tied to one runtime permission. A click
 * goes from onViewClicked to request, which asks RxPermissions for that single permission and
 * toasts its name with the answer. The subscription is handed to BaseActivity's addDisposable
 * rather than kept here.
 */
package com.fentevel.jnwtv.diary.demo;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 运行时权限示例: each button asks for one of the manifest's runtime permissions through
 * RxPermissions and toasts the answer.
 */
public class PermissionsActivity extends BaseActivity {

    @BindView(R.id.button)
    Button button;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.button4)
    Button button4;
    @BindView(R.id.button5)
    Button button5;

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        // The layout must contain all four button ids, since each @BindView field without
        // @Nullable is required when the screen binds.
        return R.layout.activity_permissions;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
    }

    @OnClick({R.id.button, R.id.button2, R.id.button4, R.id.button5})
    public void onViewClicked(View view) {
        // Only the four ids in @OnClick reach this method, and each maps to exactly one permission
        // string.
        switch (view.getId()) {
            case R.id.button:
                request(Manifest.permission.READ_PHONE_STATE);
                break;
            case R.id.button2:
                request(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.button4:
                request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.button5:
                request(Manifest.permission.CAMERA);
                break;
        }
    }

    private void request(String permission) {
        // requestEach emits one Permission per requested name, so one name gives one toast, for
        // example "android.permission.CAMERA 被拒绝" when denied. A new RxPermissions is built on
        // each click.
        addDisposable(new RxPermissions(this).requestEach(permission)
                .subscribe(p -> ToastUtils.show(p.name + (p.granted ? " 已授权" : " 被拒绝"))));
    }
}
