/*
 * Gives the reader pager one ReadEditorFragment per id in mList, each with the shared isMine flag
 * and dbiId. Call the setters before the adapter is attached, because getItem and getCount read
 * these fields directly.
 */
package com.fentevel.jnwtv.diary.controller.readeditor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevel.jnwtv.diary.controller.readeditor.fragment.ReadEditorFragment;

import java.util.List;

public class ReadEditorAdapter extends FragmentStatePagerAdapter {
    /**
     * Public so the activity can remove ids in place and then call notifyDataSetChanged.
     */
    public List<String> mList;
    private boolean isMine;
    private String mDbiId;

    public void setList(List<String> aList) {
        mList = aList;
    }

    public ReadEditorAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new ReadEditorFragment().setDiId(mList.get(position)).setMine(isMine).setDbiId(mDbiId);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void isMine(boolean aMine) {
        isMine = aMine;
    }


    //重写这个方法，将设置每次更新都返回为空 非常重要
    @Override
    public int getItemPosition(Object aObject) {
        // Treats every existing page as gone, so after a removal each fragment is rebuilt from the
        // current list.
        return POSITION_NONE;
    }

    public void setDbiId(String aDbiId) {
        mDbiId = aDbiId;
    }
}
