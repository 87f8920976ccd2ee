package com.fentevel.jnwtv.diary.controller.readeditor.listener;

import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;

/**
 * Callback from ReadEditorPresenter with the loaded diary.
 */
public interface IReadEditorListener {
    void loadDataSuccess(ReadEditorModel readEditorModel);
}
