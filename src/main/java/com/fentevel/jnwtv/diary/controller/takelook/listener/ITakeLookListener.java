/*
 * Callbacks through which the presenter hands loaded book pages and finished follow changes to the
 * screen.
 */
package com.fentevel.jnwtv.diary.controller.takelook.listener;

import com.fentevel.jnwtv.diary.common.bean.takelook.TakeLookModel;

public interface ITakeLookListener {

    void readBookSuccess(TakeLookModel takeLookModel);
    void diaryBookCollectSuccess(String dbiId,int action);
}
