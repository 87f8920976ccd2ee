/*
 * Carries the new profile picture URL from the update response.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

/**
 * user/updateheadimg 的返回。
 */
public class HeadImg {
    private String headImgUrl;

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
