/*
 * Presenter for the permissions selection screen; it only passes its view to BasePresenter and
 * adds nothing else.
 */
package com.fentevel.jnwtv.diary.controller.permissions.presenter;

import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.controller.permissions.listener.IPermissionsSelectListener;

public class PermissionsSelectPresenter extends BasePresenter<IPermissionsSelectListener> {
    public PermissionsSelectPresenter(IPermissionsSelectListener aView) {
        super(aView);
    }
}
