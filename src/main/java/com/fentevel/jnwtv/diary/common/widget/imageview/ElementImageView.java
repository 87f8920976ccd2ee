/*
 * Holds two references beside the image, each with a getter and a setter. Nothing here fills them,
 * so both stay null until a caller sets them, and setting either one never changes the picture
 * shown.
 */
package com.fentevel.jnwtv.diary.common.widget.imageview;

import android.content.Context;

import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;

/**
 * 信纸上的天气、心情图：带着它的元素（位置、表情包 depId）和当前选中的表情，保存时据此上传 deId、eId。
 */
public class ElementImageView extends android.support.v7.widget.AppCompatImageView {

    private LogincfgModel.ElementPackages.Elements mElements;

    private LogincfgModel.EmojPackages.Emojs mEmojs;

    public ElementImageView(Context context) {
        super(context);
    }

    public LogincfgModel.ElementPackages.Elements getElements() {
        return mElements;
    }

    public void setElements(LogincfgModel.ElementPackages.Elements elements) {
        mElements = elements;
    }

    public LogincfgModel.EmojPackages.Emojs getEmojs() {
        return mEmojs;
    }

    public void setEmojs(LogincfgModel.EmojPackages.Emojs emojs) {
        mEmojs = emojs;
    }
}
