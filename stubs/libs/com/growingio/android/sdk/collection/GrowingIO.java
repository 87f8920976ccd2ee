// Stand-in for the GrowingIO SDK (com.growingio): GrowingIO; nothing is collected or sent here.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

    public static void startWithConfiguration(Application application, Configuration configuration) {
    }
}
