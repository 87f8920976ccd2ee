package com.fentevel.jnwtv.diary.common.view.passwordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 4 位数字密码输入框：画 4 个格子，已输入的位显示圆点，输满 4 位回调 OnInputFinished。
 */
public class PasswordInputView extends EditText {

    public interface OnInputFinished {
        void onInputFinished(String pwd);
    }

    private static final int LENGTH = 4;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInputFinished onInputFinished;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(0xffcccccc);
        dotPaint.setColor(0xff333333);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == LENGTH && onInputFinished != null) {
                    onInputFinished.onInputFinished(s.toString());
                }
            }
        });
    }

    public void setOnInputFinished(OnInputFinished onInputFinished) {
        this.onInputFinished = onInputFinished;
    }

    public void clearPwd() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) LENGTH, h = getHeight();
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * w + 6, 2, (i + 1) * w - 6, h - 2, boxPaint);
            if (i < length()) canvas.drawCircle(i * w + w / 2, h / 2, h / 8, dotPaint);
        }
    }
}
