/*
 * Contract for feedback: the presenter submits the text and the view hears of success.
 */
package com.fentevel.jnwtv.diary.controller.my.Contract;

public interface FeedBackContract {
    interface Presenter {
        void feedBack(String content);
    }

    interface View {
        void feedBackSuccess();
    }
}
