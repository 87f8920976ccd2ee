package com.fentevel.jnwtv.diary.common.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.fentevel.jnwtv.diary.R;

import java.util.Calendar;

/**
 * 日历选择年月弹窗: a year picker (1970 to this year, or a later year it was opened on) and a
 * month picker, starting at the given year and month; sure reports both to ClickSureListener.
 */
public class CalendarChoiceTimeDialog extends AppCompatDialogFragment {

    public interface ClickSureListener {
        void sureClick(int year, int month);
    }

    private int initYear;
    private int initMonth;
    private ClickSureListener mClickSureListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_calendar_choice_time, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NumberPicker year = view.findViewById(R.id.np_year);
        NumberPicker month = view.findViewById(R.id.np_month);
        year.setMinValue(1970);
        year.setMaxValue(Math.max(initYear, Calendar.getInstance().get(Calendar.YEAR)));
        year.setValue(initYear);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(initMonth);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(v -> {
            dismiss();
            mClickSureListener.sureClick(year.getValue(), month.getValue());
        });
    }

    public void setInitYear(int initYear) {
        this.initYear = initYear;
    }

    public void setInitMonth(int initMonth) {
        this.initMonth = initMonth;
    }

    public void setClickSureListener(ClickSureListener clickSureListener) {
        mClickSureListener = clickSureListener;
    }
}
