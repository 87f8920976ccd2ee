/*
 * One message as plain strings: who acted, their avatar URL, the text, and date and time kept in
 * separate fields.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

/**
 * 一条消息：操作人、内容与时间（createDt yyyy-MM-dd，createTm HH:mm:ss）。
 */
public class MyMessage {
    private String oprUserNick;
    private String oprHeadImgUrl;
    private String content;
    private String createDt;
    private String createTm;

    public String getOprUserNick() {
        return oprUserNick;
    }

    public String getOprHeadImgUrl() {
        return oprHeadImgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDt() {
        return createDt;
    }

    public String getCreateTm() {
        return createTm;
    }
}
