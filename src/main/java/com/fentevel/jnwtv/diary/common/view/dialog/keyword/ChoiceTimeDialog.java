package com.fentevel.jnwtv.diary.common.view.dialog.keyword;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.fentevel.jnwtv.diary.R;

import java.util.Calendar;

/**
 * 关键字日期弹窗：年月日（月 1-12），不晚于今天；未设初始日期时为今天
 */
public class ChoiceTimeDialog extends AppCompatDialogFragment {

    public interface ClickSureListener {
        void sureClick(int year, int month, int day);
    }

    private int initYear;
    private int initMonth;
    private int initDay;
    private ClickSureListener mClickSureListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choice_time, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DatePicker dpDate = view.findViewById(R.id.dp_date);
        Calendar calendar = Calendar.getInstance();
        dpDate.setMaxDate(calendar.getTimeInMillis());
        if (initYear > 0) {
            calendar.set(initYear, initMonth - 1, initDay);
        }
        dpDate.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(v ->
                mClickSureListener.sureClick(dpDate.getYear(), dpDate.getMonth() + 1, dpDate.getDayOfMonth()));
    }

    public void setInitYear(int initYear) {
        this.initYear = initYear;
    }

    public void setInitMonth(int initMonth) {
        this.initMonth = initMonth;
    }

    public void setInitDay(int initDay) {
        this.initDay = initDay;
    }

    public void setClickSureListener(ClickSureListener clickSureListener) {
        mClickSureListener = clickSureListener;
    }
}
