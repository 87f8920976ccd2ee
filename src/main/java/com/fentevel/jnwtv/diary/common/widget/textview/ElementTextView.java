/*
 * AppCompatTextView that also holds two values set by callers, an upload string and a
 * LogincfgModel Elements entry. The view itself never reads them, so they are only data attached
 * to the widget.
 */
package com.fentevel.jnwtv.diary.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;

public class ElementTextView extends android.support.v7.widget.AppCompatTextView {
    private String uploadData;

    public String getUploadData() {
        return uploadData;
    }

    public void setUploadData(String uploadData) {
        this.uploadData = uploadData;
    }

    private LogincfgModel.ElementPackages.Elements mElements;


    public  LogincfgModel.ElementPackages.Elements getElements() {
        return mElements;
    }

    public void setElements(LogincfgModel.ElementPackages.Elements elements) {
        this.mElements = elements;
    }




    /**
     * The constructors only forward to the superclass, so the view can be built in code or
     * inflated from XML.
     */
    public ElementTextView(Context context) {
        super(context);
    }

    public ElementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
