/*
 * AppCompatTextView that carries one LogincfgModel Elements entry for other code to attach and
 * read back. The view never uses it itself, and its three constructors only forward to the
 * superclass so it can be built in code or from XML.
 */
package com.fentevel.jnwtv.diary.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;

public class PageTextView extends android.support.v7.widget.AppCompatTextView {
    /**
     * element
     */
    private LogincfgModel.ElementPackages.Elements mElements;
    public LogincfgModel.ElementPackages.Elements getElements() {
        return mElements;
    }

    public void setElements(LogincfgModel.ElementPackages.Elements elements) {
        this.mElements = elements;
    }

    public PageTextView(Context context) {
        super(context);
    }

    public PageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
