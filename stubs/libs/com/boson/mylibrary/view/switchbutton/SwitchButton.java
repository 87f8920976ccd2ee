// Stand-in for com.boson.mylibrary (the maker's utility library): SwitchButton, an on/off switch (a platform Switch).
package com.boson.mylibrary.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
