/*
 * Loads a single diary for the full read/edit screen and hands it to the view's loadDataSuccess,
 * using the base presenter's mActivity for dialogs and subscribers. When openFlag is true it shows
 * a loading dialog and calls the priview endpoint; when false it calls read without showing one.
 * In both branches a null model gives no callback.
 */
package com.fentevel.jnwtv.diary.controller.readeditor.presenter;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.readeditor.listener.IReadEditorListener;

import java.util.HashMap;
import java.util.Map;

public class ReadEditorPresenter extends BasePresenter<IReadEditorListener> {

    public ReadEditorPresenter(IReadEditorListener mView) {
        super(mView);
    }

    public void loadData(String diaryId,boolean openFlag){
        if(openFlag){
            Map<String, String> priviewmap = new HashMap<>();
            priviewmap.put("diId", diaryId);
            HttpUiTips.showDialog(mActivity, "数据加载中..");
            addDisposable(mApiService.priview(priviewmap),new ResponseSubscriber<ReadEditorModel>(mActivity,model -> {
                HttpUiTips.dismissDialog(mActivity);
                if (model != null) {
                    mView.loadDataSuccess(model);
                }
            },true){
                @Override
                public void onFailure(String code, String msg) {
                    super.onFailure(code, msg);
                    HttpUiTips.dismissDialog(ReadEditorPresenter.this.mActivity);
                }
            });

        }else{
            Map<String, String> map = new HashMap<>();
            map.put("diId", diaryId);
            addDisposable(mApiService.read(map),new ResponseSubscriber<ReadEditorModel>(mActivity,model -> {
                HttpUiTips.dismissDialog(mActivity);
                if (model != null) {
                    mView.loadDataSuccess(model);
                }
            }){
                // The default failure handling runs before the dialog is closed, the same as in
                // the preview branch.
                @Override
                public void onFailure(String code, String msg) {
                    super.onFailure(code, msg);
                    HttpUiTips.dismissDialog(ReadEditorPresenter.this.mActivity);
                }
            });
        }
    }

}
