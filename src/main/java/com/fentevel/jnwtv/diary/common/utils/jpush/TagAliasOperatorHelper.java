package com.fentevel.jnwtv.diary.common.utils.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 别名操作：调用方先 sequence++，每次请求带自己的序号
 */
public class TagAliasOperatorHelper {
    /**
     * 设置别名
     */
    public static final int ACTION_SET = 2;
    public static int sequence = 1;
    private static TagAliasOperatorHelper mInstance;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean.isAliasAction && tagAliasBean.action == ACTION_SET) {
            JPushInterface.setAlias(context.getApplicationContext(), sequence, tagAliasBean.alias);
        }
    }
}
