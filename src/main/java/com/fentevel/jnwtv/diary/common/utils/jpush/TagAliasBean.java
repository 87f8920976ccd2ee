package com.fentevel.jnwtv.diary.common.utils.jpush;

/**
 * 一次 JPush 标签/别名操作：action 见 TagAliasOperatorHelper，isAliasAction 为 true 时操作别名
 */
public class TagAliasBean {
    public int action;
    public String alias;
    public boolean isAliasAction;
}
