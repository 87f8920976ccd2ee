package com.fentevel.jnwtv.diary.common.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.R;

/**
 * 通用提示弹窗: title, content and one sure button reported to ClickListener. The close button in
 * the corner only dismisses; setHideCancel(true) removes it.
 */
public class CommonAlertDialog extends AppCompatDialogFragment {

    public interface ClickListener {
        void sureClick(View v);
    }

    private String titleText;
    private String contentText;
    private String sureText;
    private boolean hideCancel;
    private ClickListener mClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_alert, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(titleText);
        tvTitle.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(contentText);
        TextView tvSure = view.findViewById(R.id.tv_dialog_sure);
        if (sureText != null) tvSure.setText(sureText);
        tvSure.setOnClickListener(v -> mClickListener.sureClick(v));
        View cancel = view.findViewById(R.id.tv_dialog_cancel);
        cancel.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }
}
