/*
 * Pairs the launch screen's two sides: the presenter runs config, login, animation and cache work
 * and reports back through View's callbacks, which LaunchActivity implements to decide when to
 * leave the splash.
 */
package com.fentevel.jnwtv.diary.controller.launch.contract;

import android.widget.ImageView;

import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;

public interface LaunchContract {
    interface Presenter {
        void login();

        void loginByDevice();

        void loginByToken();

        void saveUserInfo(UserInfo userInfo);

        void ImAnimation(ImageView ivWelcome);

        void resolveWelcomePage(ImageView ivWelcome);

        void clearKankanSaveHistory();
    }

    interface View {
        void animationEnd();

        void loadFail(String code, String msg);

        void loginSuccess(UserInfo userInfo);

        void loginCfgSuccess(LogincfgModel logincfgModel);
    }
}
