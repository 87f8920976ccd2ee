package com.fentevel.jnwtv.diary.common.view.dialog.checkupdate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.R;

/**
 * 版本更新提示: the new version's description and "立即更新", reported to the click listener. A
 * forced update (mustUpdate) has no "以后再说" and cannot be cancelled.
 */
public class CheckDialog extends AppCompatDialogFragment {

    private static final String MUST_UPDATE = "mustUpdate";
    private String contentText;
    private View.OnClickListener mOnClickListener;

    public static CheckDialog newInstance(boolean mustUpdate) {
        CheckDialog dialog = new CheckDialog();
        Bundle args = new Bundle();
        args.putBoolean(MUST_UPDATE, mustUpdate);
        dialog.setArguments(args);
        dialog.setCancelable(!mustUpdate);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_check_update, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_check_content)).setText(contentText);
        View later = view.findViewById(R.id.tv_check_later);
        later.setVisibility(getArguments().getBoolean(MUST_UPDATE) ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_check_update).setOnClickListener(v -> {
            dismiss();
            mOnClickListener.onClick(v);
        });
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
