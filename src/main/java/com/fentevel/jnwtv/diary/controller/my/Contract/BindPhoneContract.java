/*
 * Contract between the phone binding screen and its presenter: captcha request, binding, and
 * saving a combination lock password afterwards.
 */
package com.fentevel.jnwtv.diary.controller.my.Contract;

public interface BindPhoneContract {
    interface Presenter {
        void getCaptcha(String phoneNumber);

        void bindPhone(String phoneNumber, String captcha);

        void postCombinationLock(String lockPwd);
    }

    interface View {
        void bindSuccess(String phoneNumber);

        void postSuccess();
    }
}
