/*
 * Appends the same client and user identity to every outgoing OkHttp request as URL query
 * parameters. On each call, intercept fills a Header with device, app and time fields and
 * serializes it with Gson into requestHeadStr. It then adds userSn and userToken read from
 * UserInfoUtils, and passes the rebuilt request down the chain.
 */
package com.fentevel.jnwtv.diary.common.network.interceptor;

import com.boson.mylibrary.utils.AppUtils;
import com.boson.mylibrary.utils.DeviceIdUtils;
import com.boson.mylibrary.utils.DeviceUtils;
import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.bean.Header;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用拦截器，公共参数添加 头部信息 requestHeadStr 相关参数
 */

public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();
        //添加头部信息
        Header header = new Header();
        header.clientType = "A";
        // Built fresh for each request, so every call carries its own millisecond timestamp.
        header.timeStamp = System.currentTimeMillis() + "";
        header.userSn = UserInfoUtils.getInstance().getUserSn();
        header.clientBrand = DeviceUtils.getBrand();
        header.clientModel = DeviceUtils.getModel();
        header.clientSystemNo = DeviceUtils.getSDKVersionName();
        header.clientDeviceNo = DeviceIdUtils.getUniqueID(MyApplication.getInstance());
        header.clientVersion = AppUtils.getAppVersionName(MyApplication.getInstance());
        header.serverVersion = AppUtils.getAppVersionName(MyApplication.getInstance());
        header.clientChannel = AppUtils.getAppMetaData(MyApplication.getInstance(), "UMENG_CHANNEL");
        originalHttpUrl.queryParameterNames();

        // addQueryParameter appends rather than replaces, so a URL that already has userSn or
        // userToken ends up with both values.
        HttpUrl url = originalHttpUrl.newBuilder()
                .addQueryParameter("userSn", UserInfoUtils.getInstance().getUserSn())
                .addQueryParameter("userToken", UserInfoUtils.getInstance().getUserToken())
                .addQueryParameter("requestHeadStr", new Gson().toJson(header))
                .build();

        // Only the URL is swapped; the method, headers and body are carried over from the original
        // request.
        Request request = originalRequest.newBuilder().url(url).build();
        return chain.proceed(request);

    }

}
