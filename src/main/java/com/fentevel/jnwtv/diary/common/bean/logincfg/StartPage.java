/*
 * Launch-screen image holder with public fields plus matching getters and setters, so Gson or code
 * can fill it.
 */
package com.fentevel.jnwtv.diary.common.bean.logincfg;

/**
 * 启动页图片及其生效时间（yyyy-MM-dd hh:mm:ss）。
 */
public class StartPage {
    public String imgUrl;
    public String updateDate;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
