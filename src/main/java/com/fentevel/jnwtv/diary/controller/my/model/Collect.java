/*
 * Holds one entry of the user's collection list and tells the multi-type adapter which row layout
 * to use. getItemType checks moduleType first and accessRight second, so the adapter sees type 1,
 * 2, 3 or 0. Most fields are strings, including counts and flags such as diaryCnt and haveUpdate,
 * while customMultiLine holds view state that the adapter sets.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Collect implements MultiItemEntity {
    /**
     * These values are the adapter's addItemType keys and must stay in step with it; 0 is left for
     * the empty row.
     */
    public final static int type1 = 1, type2 = 2, type3 = 3;

    private String userSn;
    private String userNick;
    private String userHeadImgUrl;
    private String diaryContext;
    private String keyWords;               //关键字
    private String coverImgUrl;
    private String diaryBookName;
    /**
     * The adapter treats "2" as an anonymous author. getItemType treats "1" as another user's
     * private summary, but only when moduleType is neither "1" nor "2".
     */
    private String accessRight;
    /**
     * Kept as a string and inserted straight into the "共N篇" label.
     */
    private String diaryCnt;
    /**
     * "Y" turns on the red update dot in both shared rows.
     */
    private String haveUpdate;
    private String moduleId;         //日记id 日记本id
    private String moduleType;       //1：表示日记本、2：表示日记
    /**
     * When not null, this replaces diaryBookName as the title of a type1 row.
     */
    private String anotherName;

    private String lastDiId;
    /**
     * Unlike diaryCnt, this is an int, so it defaults to 0 when unset.
     */
    private int praiseCnt;
    /**
     * "Y" selects the filled like icon.
     */
    private String havePraise;
    /**
     * Set to true by the adapter when a diary's tag is tapped; keeping it on the item preserves
     * the expanded tag cloud across row recycling.
     */
    private boolean customMultiLine;

    public String getHavePraise() {
        return havePraise;
    }

    public void setHavePraise(String havePraise) {
        this.havePraise = havePraise;
    }

    public boolean isCustomMultiLine() {
        return customMultiLine;
    }

    public void setCustomMultiLine(boolean customMultiLine) {
        this.customMultiLine = customMultiLine;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getAnotherName() {
        return anotherName;
    }

    public void setAnotherName(String anotherName) {
        this.anotherName = anotherName;
    }

    public String getUserSn() {
        return userSn;
    }

    public void setUserSn(String userSn) {
        this.userSn = userSn;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getDiaryContext() {
        return diaryContext;
    }

    public void setDiaryContext(String diaryContext) {
        this.diaryContext = diaryContext;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getDiaryBookName() {
        return diaryBookName;
    }

    public void setDiaryBookName(String diaryBookName) {
        this.diaryBookName = diaryBookName;
    }

    public String getAccessRight() {
        return accessRight;
    }

    public void setAccessRight(String accessRight) {
        this.accessRight = accessRight;
    }

    public String getDiaryCnt() {
        return diaryCnt;
    }

    public void setDiaryCnt(String diaryCnt) {
        this.diaryCnt = diaryCnt;
    }

    public String getHaveUpdate() {
        return haveUpdate;
    }

    public void setHaveUpdate(String haveUpdate) {
        this.haveUpdate = haveUpdate;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public String getLastDiId() {
        return lastDiId;
    }

    public void setLastDiId(String lastDiId) {
        this.lastDiId = lastDiId;
    }

    /**
     * moduleType takes priority over accessRight. For example, moduleType "2" with accessRight "1"
     * gives type2, not type3, and moduleType "3" with accessRight "2" gives 0, the empty row.
     */
    @Override
    public int getItemType() {
        if ("1".equals(moduleType)) {    //共享的日记本
            return type1;
        } else if ("2".equals(moduleType)) {  //共享的日记
            return type2;
        } else if ("1".equals(accessRight)) {    //他人的私密日记总汇
            return type3;
        } else {
            return 0;
        }
    }
}
