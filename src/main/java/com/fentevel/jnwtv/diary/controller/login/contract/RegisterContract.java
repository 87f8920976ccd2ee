/*
 * Declares the sign-up presenter's captcha request and registration call, and the view's success
 * callback.
 */
package com.fentevel.jnwtv.diary.controller.login.contract;

public interface RegisterContract {
    interface Presenter {
        void getCaptcha(String phoneNumber);

        void register(String phoneNumber, String credential, String confimPassword, String captcha);
    }

    interface View {
        void registerSuccess();
    }
}
