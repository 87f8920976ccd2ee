/*
 * Keeps the body as a vertical run of child views in which EditText and ImageView blocks
 * alternate, starting and ending with text. mLastEdit tracks the focused text block, and
 * insertions land there. addImage splits that block at the cursor, removeImageBefore joins two
 * blocks back together, and buildEditData reads the run from top to bottom. Read and adapter modes
 * change only how text blocks and clicks behave, and apply sets this on both existing and new
 * blocks.
 */
package com.fentevel.jnwtv.diary.common.widget.richediter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记正文：文字块（EditText）与图片块上下排列，总是文字块开头和结尾、图片块后跟一块文字。
 * 编辑时图片插在光标处，光标后的文字移到图片下面的新文字块；在文字块开头按删除键删掉它上面的图片。
 * 阅读模式文字不可编辑，点图片交出图片的七牛 key 与宽高；列表（adapter）模式点哪里都交给 OnClickLayoutListener。
 */
public class RichTextEditor extends LinearLayout {

    /**
     * 一块内容：文字（inputStr），或图片（imageKey 为七牛 key，bitmap 载入后才有）
     */
    public static class EditData {
        public boolean isImage;
        public String inputStr;
        public String imageKey;
        /**
         * Set only once LoadImageUtils delivers the image, so it can still be null when
         * buildEditData runs.
         */
        public Bitmap bitmap;
        /**
         * Width and height as saved. Only the ContextImgs overload fills them, so freshly inserted
         * images leave them null.
         */
        String imgWidth;
        String imgHeight;
    }

    public interface OnClickLayoutListener {
        void onClick();
    }

    /**
     * 阅读时点了图片：七牛 key 与保存时的宽高，即 PhotoViewActivity.launch 要的三项
     */
    public interface IClickImageListener {
        void onClick(String imageKey, String imageWidth, String imageHeight);
    }

    private LogincfgModel.ElementPackages.Elements mElements;
    private OnClickLayoutListener mOnClickLayoutListener;
    private IClickImageListener mClickImageListener;
    /**
     * 光标所在的文字块：插入的时间、图片都落在这里
     */
    private EditText mLastEdit;
    private boolean mReadModel;
    private boolean mAdapterMode;
    private int mTextColor = Color.BLACK;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setOnClickListener(v -> {
            if (mAdapterMode) {
                if (mOnClickLayoutListener != null) {
                    mOnClickLayoutListener.onClick();
                }
            } else if (!mReadModel) {
                // 点在文字下面的空白处：接着最后一块文字写
                EditText last = (EditText) getChildAt(getChildCount() - 1);
                last.requestFocus();
                last.setSelection(last.length());
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(last, 0);
            }
        });
        // Creates the first text block, so mLastEdit is never null before any insertion.
        clearData();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 列表里整块正文只当一个可点的条目
        return mAdapterMode || super.onInterceptTouchEvent(ev);
    }

    public void setElements(LogincfgModel.ElementPackages.Elements elements) {
        mElements = elements;
    }

    public LogincfgModel.ElementPackages.Elements getElements() {
        return mElements;
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read. Blocks
        // added later also pick up mTextColor through apply.
        mTextColor = Color.parseColor(color);
        applyAll();
    }

    public void setReadModel(boolean readModel) {
        mReadModel = readModel;
        applyAll();
    }

    public void setAdapterMode(boolean adapterMode) {
        mAdapterMode = adapterMode;
        applyAll();
    }

    /**
     * 正文在信纸上的留白（像素），同时定下是阅读还是编辑
     */
    public void setMargin(int top, int left, int bottom, int right, boolean isRead) {
        // The arguments come as top, left, bottom, right, but setPadding takes left, top, right,
        // bottom.
        setPadding(left, top, right, bottom);
        setReadModel(isRead);
    }

    public void setRickTextBg(Drawable drawable) {
        setBackground(drawable);
    }

    public void setOnClickLayoutListener(OnClickLayoutListener onClickLayoutListener) {
        mOnClickLayoutListener = onClickLayoutListener;
    }

    public void setClickImageListener(IClickImageListener clickImageListener) {
        mClickImageListener = clickImageListener;
    }

    /**
     * 清空正文，只留一块空文字
     */
    public void clearData() {
        removeAllViews();
        mLastEdit = addEdit(0, "");
    }

    /**
     * 在光标处插入文字，光标移到插入的文字后
     */
    public void insertCurrentText(String text) {
        // getSelectionStart is -1 when there is no cursor, so the text then goes at the start; a
        // selection is not replaced. With the cursor at 3, inserting "12:30" leaves the cursor at
        // 8.
        int at = Math.max(mLastEdit.getSelectionStart(), 0);
        mLastEdit.getText().insert(at, text);
        mLastEdit.setSelection(at + text.length());
    }

    /**
     * 插入刚上传的图片：showPath 为本地文件（为空时从七牛取），imageKey 为上传得到的 key
     */
    public void insertImage(String showPath, String imageKey) {
        EditData data = new EditData();
        data.isImage = true;
        data.imageKey = imageKey;
        // Without a local path, the image loads from the Qiniu domain followed by the key.
        addImage(data, showPath != null ? showPath : domain() + imageKey);
    }

    /**
     * 按保存的图片（imgUrl 为七牛 key）插入，阅读和再编辑时用
     */
    public void insertImage(ReadEditorModel.ContextImgs img) {
        EditData data = new EditData();
        data.isImage = true;
        data.imageKey = img.imgUrl;
        data.imgWidth = img.imgWidth;
        data.imgHeight = img.imgHeight;
        addImage(data, domain() + img.imgUrl);
    }

    /**
     * 从上到下的全部内容块
     */
    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof EditText) {
                EditData data = new EditData();
                data.inputStr = ((EditText) view).getText().toString();
                list.add(data);
            } else {
                // Image blocks return the EditData kept in the view's tag, the same object that
                // addImage's load callback fills. Text blocks get a new EditData on each call.
                list.add((EditData) view.getTag());
            }
        }
        return list;
    }

    public List<EditData> getImageItemData() {
        List<EditData> list = new ArrayList<>();
        for (EditData data : buildEditData()) {
            if (data.isImage) {
                list.add(data);
            }
        }
        return list;
    }

    private void addImage(EditData data, String url) {
        // Splits the block at the cursor: with "abcdef" and the cursor at 2, "ab" stays above the
        // image and "cdef" moves to a new block below it, which then takes focus.
        int cursor = Math.max(mLastEdit.getSelectionStart(), 0);
        CharSequence after = mLastEdit.getText().subSequence(cursor, mLastEdit.length());
        mLastEdit.getText().delete(cursor, mLastEdit.length());
        int index = indexOfChild(mLastEdit) + 1;
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setTag(data);
        image.setOnClickListener(v -> {
            // Only read mode reports the click; in adapter mode the layout intercepts the touches
            // before the image sees them.
            if (mReadModel && mClickImageListener != null) {
                mClickImageListener.onClick(data.imageKey, data.imgWidth, data.imgHeight);
            }
        });
        addView(image, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLastEdit = addEdit(index + 1, after);
        mLastEdit.requestFocus();
        // Loading is asynchronous, so the block shows empty until the callback sets the bitmap.
        LoadImageUtils.compressionLoadBitmap(image, getContext(), url, bitmap -> {
            data.bitmap = bitmap;
            image.setImageBitmap(bitmap);
        });
    }

    private EditText addEdit(int index, CharSequence text) {
        EditText edit = new EditText(getContext());
        edit.setBackground(null);
        edit.setPadding(0, 0, 0, 0);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setText(text);
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Whichever block last gained focus receives later insertions.
                mLastEdit = edit;
            }
        });
        // Handles only the delete key's down event with the caret at the very start. If there is
        // no image above, returning false lets the key act as usual.
        edit.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN && edit.getSelectionEnd() == 0
                && removeImageBefore(edit));
        apply(edit);
        addView(edit, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return edit;
    }

    /**
     * 删掉文字块上面的图片，这块文字并到图片上面那块的末尾
     */
    private boolean removeImageBefore(EditText edit) {
        int index = indexOfChild(edit);
        // Text blocks sit at even indices, so an index below 2 means the first block, which has no
        // image above it.
        if (index < 2) {
            return false;
        }
        // Example: with [E0 "ab", image, E2 "cd"], delete at the start of E2 gives E0 "abcd" with
        // the caret at 2, and the image and E2 are removed.
        EditText before = (EditText) getChildAt(index - 2);
        int at = before.length();
        before.append(edit.getText());
        removeViews(index - 1, 2);
        before.requestFocus();
        before.setSelection(at);
        mLastEdit = before;
        return true;
    }

    private void applyAll() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                apply((EditText) getChildAt(i));
            }
        }
    }

    private void apply(EditText edit) {
        // Text can be edited only when neither read mode nor adapter mode is on.
        boolean editable = !mReadModel && !mAdapterMode;
        edit.setTextColor(mTextColor);
        edit.setFocusable(editable);
        edit.setFocusableInTouchMode(editable);
        edit.setCursorVisible(editable);
    }

    private String domain() {
        // Image URLs are this domain followed directly by the key, with nothing added between
        // them.
        return AppSetting.getConfig(getContext()).qiniuDomain;
    }
}
