// Stand-in for the GrowingIO SDK (com.growingio): VdsAgent, the tracking hooks; nothing is tracked here, so each does nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
    }
}
