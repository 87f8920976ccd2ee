/*
 * Declares the password-reset calls a presenter offers and the single success callback its view
 * implements.
 */
package com.fentevel.jnwtv.diary.controller.login.contract;

public interface ForgetPasswordContract {
    interface Presenter {
        void getCaptcha(String phoneNumber);

        void forgetPassword(String phoneNumber, String credential, String comfirmPassword, String captcha);
    }
    interface View {
        void reSetSuccess();
    }
}
