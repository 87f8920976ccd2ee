/*
 * Builds a full-size FrameLayout that holds an inflated page layout together with a toolbar, so a
 * caller can use the frame as content and get both. Both constructors call initContentView first
 * because the page and the toolbar are added to that frame. The page is added before the toolbar,
 * so the toolbar is the later child and draws on top. The theme's action bar overlay flag decides
 * whether the page is pushed below the toolbar.
 */
package com.fentevel.jnwtv.diary.common.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.boson.mylibrary.utils.UiUtils;
import com.fentevel.jnwtv.diary.R;

/**
 * 类描述：贴心地帮你解决toolbar与其他view压盖的问题
 */
public class ToolBarHelper {
    private static int[] ATTRS = {
            android.R.attr.windowActionBarOverlay,
            android.R.attr.actionBarSize
    };

    private Context mContext;
    private FrameLayout mContentView;
    private View mUserView;
    private Toolbar mToolBar;
    private LayoutInflater mInflater;

    public ToolBarHelper(Context context,int layoutId){
        this.mContext=context;
        this.mInflater=LayoutInflater.from(mContext);
        initContentView();
        initUserView(context, layoutId);
        initToolBar(-1);
    }

    public ToolBarHelper(Context context, int layoutId, int toolLayoutId){

        this.mContext=context;
        this.mInflater=LayoutInflater.from(mContext);
        initContentView();
        initUserView(context, layoutId);
        initToolBar(toolLayoutId);
    }

    private void initContentView(){
        mContentView=new FrameLayout(mContext);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
    }

    private void initToolBar(int toolBarLayoutId){
        // A value of -1 means no custom layout. Either layout is inflated directly into
        // mContentView and must contain a Toolbar with id id_tool_bar, which is looked up in the
        // returned frame.
        if (toolBarLayoutId != -1) {
            ViewGroup parent = (ViewGroup) mInflater.inflate(toolBarLayoutId, mContentView);
            mToolBar = (Toolbar) parent.findViewById(R.id.id_tool_bar);
        } else {
            ViewGroup parent = (ViewGroup) mInflater.inflate(R.layout.app_toolbar, mContentView);
            mToolBar = (Toolbar) parent.findViewById(R.id.id_tool_bar);
        }
    }

    private void initUserView(Context context, int layoutId) {
        mUserView = mInflater.inflate(layoutId, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray a = context.getTheme().obtainStyledAttributes(ATTRS);
        boolean overlay = a.getBoolean(0, false);
        int toolBarSize = UiUtils.dp2px(context, 44.0F);
        a.recycle();
        // With overlay off, the page gets a 44dp top margin, converted to pixels, so it starts
        // below the toolbar. With overlay on, the page fills the frame and the toolbar covers its
        // top.
        params.topMargin = !overlay ? toolBarSize : 0;
        mContentView.addView(mUserView, params);
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

}
