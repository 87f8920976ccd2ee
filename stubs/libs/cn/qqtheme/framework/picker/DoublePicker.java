// Stand-in for WheelPicker (cn.qqtheme.framework): picker.DoublePicker, a bottom dialog with two NumberPicker columns.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class DoublePicker {

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex);
    }

    private final Activity activity;
    private final List<String> firstData;
    private final List<String> secondData;
    private int selectedFirstIndex;
    private int selectedSecondIndex;
    private View headerView;
    private boolean topLineVisible = true;
    private boolean dividerVisible = true;
    private int textSize = 16;
    private int paddingLeft;
    private int paddingTop;
    private OnPickListener onPickListener;
    private Dialog dialog;
    private NumberPicker firstWheel, secondWheel;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        this.activity = activity;
        this.firstData = firstData;
        this.secondData = secondData;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    /** 代替默认标题栏的头部 */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    // NumberPicker draws its own divider and row spacing; these three keep WheelPicker's API only.
    public void setDividerColor(int dividerColor) {
    }

    public void setDividerRatio(float ratio) {
    }

    public void setLineSpaceMultiplier(float multiplier) {
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        selectedFirstIndex = firstIndex;
        selectedSecondIndex = secondIndex;
    }

    /** sp */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** px */
    public void setContentPadding(int leftAndRight, int topAndBottom) {
        paddingLeft = leftAndRight;
        paddingTop = topAndBottom;
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        wheels.addView(firstWheel = column(firstData, selectedFirstIndex), new LinearLayout.LayoutParams(0, -2, 1));
        wheels.addView(secondWheel = column(secondData, selectedSecondIndex), new LinearLayout.LayoutParams(0, -2, 1));

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Without a header view this stub shows no title bar, unlike WheelPicker, whose popup adds
        // one with cancel and submit buttons; nothing inside this dialog calls onSubmit or
        // dismiss, so the caller's header must do both.
        if (headerView != null) {
            root.addView(headerView);
        }
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(0xffdddddd);
            root.addView(line, new LinearLayout.LayoutParams(-1, 1));
        }
        root.addView(wheels);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        dialog.show();
    }

    private NumberPicker column(List<String> data, int index) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(data.size() - 1);
        picker.setDisplayedValues(data.toArray(new String[0]));
        picker.setValue(index);
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
        if (!dividerVisible) {
            picker.setSelectionDividerHeight(0);
        }
        return picker;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** 把当前两列的选中位置交给 OnPickListener */
    public void onSubmit() {
        if (firstWheel != null) {
            selectedFirstIndex = firstWheel.getValue();
            selectedSecondIndex = secondWheel.getValue();
        }
        if (onPickListener != null) {
            onPickListener.onPicked(selectedFirstIndex, selectedSecondIndex);
        }
    }
}
