/*
 * Holds one diary entry as read by Gson from the server response and from the activity's cached
 * JSON. All fields are strings except praiseCnt, an int, and customMultiLine, a boolean. The
 * adapter sets customMultiLine when a tag is tapped to keep that row's tags expanded. Because that
 * field is not transient, Gson writes and reads it along with the server fields.
 */
package com.fentevel.jnwtv.diary.controller.kankan.model;

public class KankanData {
    /**
     * Passed to ReadEditorActivity.launch when the row is clicked.
     */
    private String diId;
    private String userSn;
    private String userNick;
    private String userHeadImgUrl;
    private String keyWords;
    private String diaryContext;
    private String firstImgUrl;
    /**
     * Compared with "2" by the adapter to choose the anonymous layout.
     */
    private String accessRight;
    /**
     * Kept as text and placed into the total label as is.
     */
    private String diaryCnt;
    /**
     * Compared with "Y" by the adapter to pick the liked icon.
     */
    private String havePraise;
    private int praiseCnt;
    /**
     * View state, not server data: false means tags start on a single line where the adapter
     * allows it.
     */
    private boolean customMultiLine;
    public boolean isCustomMultiLine() {
        return customMultiLine;
    }
    public void setCustomMultiLine(boolean customMultiLine) {
        this.customMultiLine = customMultiLine;
    }

    public String getDiId() {
        return diId;
    }

    public void setDiId(String diId) {
        this.diId = diId;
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

    public String getFirstImgUrl() {
        return firstImgUrl;
    }

    public void setFirstImgUrl(String firstImgUrl) {
        this.firstImgUrl = firstImgUrl;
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

    public String getHavePraise() {
        return havePraise;
    }

    public void setHavePraise(String havePraise) {
        this.havePraise = havePraise;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

}
