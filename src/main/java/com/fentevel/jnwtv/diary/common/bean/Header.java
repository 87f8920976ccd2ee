/*
 * Holds client device, app, version, channel and user identification values, plus a timestamp, as
 * public strings with no logic or defaults.
 */
package com.fentevel.jnwtv.diary.common.bean;

public class Header {

    public String clientSystemNo;
    public String clientDeviceNo;
    public String packageName;
    public String clientCode;
    public String clientVersion;
    public String clientChannel;
    public String serverVersion;
    public String clientType;
    public String clientBrand;
    public String clientModel;
    public String userSn;
    public String timeStamp;
}
