/*
 * Contract for the "my" page: user info, message counts, logout, device login, push alias and the
 * kankan switch. The view has callbacks for each result, including a cancelled switch change.
 */
package com.fentevel.jnwtv.diary.controller.my.Contract;

import com.fentevel.jnwtv.diary.common.bean.MsgCount;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;

public interface MyContract {
    interface Presenter {
        void getUserInfo();

        void getMsgCount();

        void logOut();

        void loginByDevice();

        void setJPushAlias(String userSn);

        /**
         * Takes a boolean, whereas changeKankanSwitch takes the switch as a string.
         */
        void setCloseKankan(boolean kankanSwitch);

        void changeKankanSwitch(String hotSwitch);
    }

    interface View {
        void loadUserInfoSuccess(UserInfo data);

        void logOutSuccess();

        void switchKankanSuccess(String sw);

        void switchKankanCancel();

        void updateMsgRedDot(MsgCount data);
    }
}
