package com.fentevel.jnwtv.diary.common.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.R;

/**
 * 输入弹窗：标题、输入框（可限长度、可只输数字）、确定时交出去掉首尾空白的内容。
 * 设置项在 show() 之前调用。
 */
public class EditTextDialog extends AppCompatDialogFragment {

    public interface ClickListener {
        void cancelClick(View v);

        void sureClick(View v, String content);
    }

    private String titleText;
    private String contentText;
    /**
     * 0 不限
     */
    private int limitMax;
    /**
     * 1 只能输入数字
     */
    private int inputType;
    /**
     * 是否显示已输入字数
     */
    private boolean hasLength = true;
    private ClickListener mClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(titleText);
        EditText etContent = view.findViewById(R.id.et_dialog_content);
        TextView tvLength = view.findViewById(R.id.tv_dialog_length);
        if (inputType == 1) {
            etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (limitMax > 0) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitMax)});
        }
        tvLength.setVisibility(hasLength && limitMax > 0 ? View.VISIBLE : View.GONE);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvLength.setText(s.length() + "/" + limitMax);
            }
        });
        etContent.setText(contentText);
        etContent.setSelection(etContent.length());
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> mClickListener.cancelClick(v));
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(v -> mClickListener.sureClick(v, etContent.getText().toString().trim()));
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setLimitMax(int limitMax) {
        this.limitMax = limitMax;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setHasLength(boolean hasLength) {
        this.hasLength = hasLength;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }
}
