// Stand-in for the QQ open SDK (com.tencent.connect): UnionInfo; without QQ it answers onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UnionInfo {

    public UnionInfo(Context context, QQToken token) {
    }

    public void getUnionId(IUiListener listener) {
        listener.onError(new UiError("此设备上没有可用的QQ"));
    }
}
