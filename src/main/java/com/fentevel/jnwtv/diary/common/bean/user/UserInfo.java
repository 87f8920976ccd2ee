/*
 * Holds a user's profile, settings and credentials as private strings behind plain getters and
 * setters that store and return values unchanged. Flags such as the switches, isNew and
 * haveBindWxMina stay strings, so callers compare their text rather than booleans. Any field that
 * is never set reads as null.
 */
package com.fentevel.jnwtv.diary.common.bean.user;

public class UserInfo {
    /**
     * Login state, identity and profile fields. userSn is the same field name used by Header and
     * the diary models.
     */
    private String loginStatus;
    private String userSn;
    private String account;
    private String userNick;
    private String headImgUrl;
    private String phoneNumber;
    /**
     * Setting values. No setter checks a switch against its related field, so keyWords or remindTm
     * can be set whatever the matching switch holds.
     */
    private String hotSwitch;
    private String keyWords;

    private String remindSwitch;
    private String isNew;
    private String remindTm;
    private String lockPwd;
    private String keyWordSwitch;
    /**
     * userToken and the nicknames are stored exactly as given, and passing null to setUserToken
     * clears the token.
     */
    private String userToken;
    private String haveBindWxMina;
    private String qqNick;
    private String wxNick;

    /**
     * The accessors appear in a different order from the fields. Each pair reads or writes exactly
     * one field, with no side effects.
     */
    public String getHaveBindWxMina() {
        return haveBindWxMina;
    }

    public void setHaveBindWxMina(String haveBindWxMina) {
        this.haveBindWxMina = haveBindWxMina;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getUserSn() {
        return userSn;
    }

    public void setUserSn(String userSn) {
        this.userSn = userSn;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWxNick() {
        return wxNick;
    }

    public void setWxNick(String wxNick) {
        this.wxNick = wxNick;
    }

    public String getQqNick() {
        return qqNick;
    }

    public void setQqNick(String qqNick) {
        this.qqNick = qqNick;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getKeyWordSwitch() {
        return keyWordSwitch;
    }

    public void setKeyWordSwitch(String keyWordSwitch) {
        this.keyWordSwitch = keyWordSwitch;
    }

    public String getHotSwitch() {
        return hotSwitch;
    }

    public void setHotSwitch(String hotSwitch) {
        this.hotSwitch = hotSwitch;
    }

    public String getRemindSwitch() {
        return remindSwitch;
    }

    public void setRemindSwitch(String remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    public String getRemindTm() {
        return remindTm;
    }

    public void setRemindTm(String remindTm) {
        this.remindTm = remindTm;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    /**
     * Returns lockPwd exactly as last set, or null if it was never set.
     */
    public String getLockPwd() {
        return lockPwd;
    }

    public void setLockPwd(String lockPwd) {
        this.lockPwd = lockPwd;
    }
}
