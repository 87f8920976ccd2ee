// Stand-in for com.boson.mylibrary (the maker's utility library): UiUtils.
package com.boson.mylibrary.utils;

import android.content.Context;

public class UiUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
