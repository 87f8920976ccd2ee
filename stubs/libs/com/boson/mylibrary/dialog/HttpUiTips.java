// Stand-in for com.boson.mylibrary (the maker's utility library): HttpUiTips, the request progress dialog per screen and the network failure alert.
package com.boson.mylibrary.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class HttpUiTips {
    private static final Map<Context, Dialog> sDialogs = new WeakHashMap<>();
    private static AlertDialog sAlert;

    /** 每个界面一个, 已在显示时不再弹 */
    public static void showDialog(Context context, String text) {
        Dialog dialog = sDialogs.get(context);
        if ((dialog != null && dialog.isShowing()) || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new ProgressDialog(context, 0, text);
        dialog.setCancelable(false);
        sDialogs.put(context, dialog);
        dialog.show();
    }

    public static void dismissDialog(Context context) {
        Dialog dialog = sDialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 网络失败的提示 (code "-1"): 按钮关闭提示 */
    public static void alertTip(Context context, String msg, String code) {
        if ((sAlert != null && sAlert.isShowing()) || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Activity activity = (Activity) context;
        sAlert = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("确定", (d, which) -> dismissAlertTip())
                .show();
    }

    public static void dismissAlertTip() {
        if (sAlert != null && sAlert.isShowing()) {
            sAlert.dismiss();
        }
        sAlert = null;
    }
}
