/*
 * Contract for the combination lock screen: saving the password, sending a message, and fetching
 * the password by type, with one view callback for each.
 */
package com.fentevel.jnwtv.diary.controller.my.Contract;

public interface CombinationLockContract {
    interface Presenter {
        void postCombinationLock(String lockPwd);

        void postMsgsendpwd();

        void postGetlockpwd(int type);
    }

    interface View {
        void getMsgSuccess();

        void postSuccess();

        /**
         * The password arrives together with an int flag.
         */
        void getLockpwdSuccess(int flag, String pwd);
    }
}
