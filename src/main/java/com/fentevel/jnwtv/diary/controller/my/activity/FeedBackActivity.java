/*
 * Feedback screen. The toolbar's right-hand text is turned into a send action that trims the typed
 * text and hands it to the presenter. The presenter calls feedBackSuccess once the request's
 * onNext runs, and that shows a toast and closes the screen.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.controller.my.Contract.FeedBackContract;
import com.fentevel.jnwtv.diary.controller.my.presenter.FeedBackPresenterImpl;

/**
 * 意见反馈：标题栏右边"发送"提交输入的文字
 */
public class FeedBackActivity extends MvpActivity<FeedBackPresenterImpl> implements FeedBackContract.View {

    @BindView(R.id.et_feedback_content)
    EditText etFeedbackContent;

    @Override
    protected FeedBackPresenterImpl createPresenter() {
        return new FeedBackPresenterImpl(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_feed_back;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.my_feedback_title));
        // The right-hand toolbar text view is inherited from the base activity and is only shown
        // here, where it serves as the send action.
        tvToolbarRightText.setVisibility(View.VISIBLE);
        tvToolbarRightText.setText(R.string.send);
        tvToolbarRightText.setOnClickListener(v -> {
            String content = etFeedbackContent.getText().toString().trim();
            // Whitespace-only input trims to empty and is stopped with a toast, so for example "
            // " never reaches the presenter and no request is sent.
            if (content.isEmpty()) {
                ToastUtils.show(getString(R.string.my_feedback_empty));
                return;
            }
            mPresenter.feedBack(content);
        });
    }

    /**
     * Reached only from the presenter's onNext, so the screen closes only after the server has
     * answered without error.
     */
    @Override
    public void feedBackSuccess() {
        ToastUtils.show(getString(R.string.my_feedback_success));
        finish();
    }
}
