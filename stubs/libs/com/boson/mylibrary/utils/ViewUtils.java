// Stand-in for com.boson.mylibrary (the maker's utility library): ViewUtils.
package com.boson.mylibrary.utils;

import android.widget.TextView;

public class ViewUtils {

    /** 控件可能不在布局里 */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
