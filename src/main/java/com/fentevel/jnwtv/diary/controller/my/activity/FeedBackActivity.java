package com.fentevel.jnwtv.diary.controller.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：把输入的文字发给 user/feedback
 */
public class FeedBackActivity extends MvpActivity<BasePresenter<FeedBackActivity>> {

    @Override
    protected BasePresenter<FeedBackActivity> createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_feed_back;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.my_feedback_title));
        EditText etContent = findViewById(R.id.et_feedback_content);
        tvToolbarRightText.setVisibility(View.VISIBLE);
        tvToolbarRightText.setText(R.string.send);
        tvToolbarRightText.setOnClickListener(v -> {
            String content = etContent.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtils.show(getString(R.string.my_feedback_empty));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("content", content);
            mPresenter.addDisposable(BasePresenter.getApiService().feedBack(map), new ResponseSubscriber<Object>(this, response -> {
                ToastUtils.show(getString(R.string.my_feedback_success));
                finish();
            }, true));
        });
    }
}
