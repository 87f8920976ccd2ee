/*
 * Runs the network calls behind the diary book editing screen: the cover image list, an upload
 * token, delete, save, the keyword switch and loading one book. Each call is registered with
 * addDisposable through a ResponseSubscriber. A result reaches the IEditDailyListener view only
 * when the response body is non-null. loadData and saveBookInfo show a loading dialog and close it
 * in both onNext and an overridden onFailure; the other calls show none. getToken hands its result
 * to a callback supplied by the caller rather than to the view.
 */
package com.fentevel.jnwtv.diary.controller.editdaily.presenter;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.EditDailyModel;
import com.fentevel.jnwtv.diary.common.bean.QiNiuTokenData;
import com.fentevel.jnwtv.diary.common.bean.bookcoverimgs.BookCoverImgsModel;
import com.fentevel.jnwtv.diary.common.bean.editdaily.EditDailyEntity;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.callback.ITokenCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.editdaily.listener.IEditDailyListener;

import java.util.HashMap;
import java.util.Map;

public class EditDailyPresenter extends BasePresenter<IEditDailyListener> {
    public EditDailyPresenter(IEditDailyListener iEditDailyListener) {
        super(iEditDailyListener);
    }

    public void loadData() {
        HttpUiTips.showDialog(mActivity, "数据加载中...");
        // The cover list request sends an empty parameter map.
        Map<String, String> params = new HashMap<>();
        addDisposable(mApiService.bookcoverimgs(params), new ResponseSubscriber<BookCoverImgsModel>(mActivity, new ApiCallback<BookCoverImgsModel>() {
            @Override
            public void onNext(BookCoverImgsModel bookCoverImgsModel) {
                // The dialog is closed before the null check, so it goes away even when the body
                // is null.
                HttpUiTips.dismissDialog(mActivity);
                if (null != bookCoverImgsModel) {
                    mView.loadSuccess(bookCoverImgsModel.diaryBookCoverImgs);
                }
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                // super.onFailure runs first so its default handling still happens, and then the
                // dialog that onNext would have closed is closed here.
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(mActivity);
            }
        });
    }

    /**
     * The callback is passed per call, so each caller receives the token from its own request.
     */
    public void getToken(ITokenCallback iTokenCallback) {
        Map<String, String> param = new HashMap<>();
        addDisposable(mApiService.getQiNiuToken(param), new ResponseSubscriber<QiNiuTokenData>(mActivity, new ApiCallback<QiNiuTokenData>() {
            @Override
            public void onNext(QiNiuTokenData qiNiuTokenData) {
                // With a null callback the token is dropped; otherwise getQiniuToken is passed on
                // as returned.
                if (null != qiNiuTokenData && null != iTokenCallback) {
                    iTokenCallback.token(qiNiuTokenData.getQiniuToken());
                }
            }
        },true));
    }

    /**
     * 删除日记本
     *
     * @param dbiId
     */
    public void deleteDaily(final String dbiId) {
        Map<String, String> param = new HashMap<>();
        param.put("dbiId", dbiId);
        addDisposable(mApiService.deletebook(param), new ResponseSubscriber<ReadEditorModel>(mActivity, new ApiCallback<ReadEditorModel>() {
            @Override
            public void onNext(ReadEditorModel editDailyModel) {
                if (null != editDailyModel) {
                    // The view gets the id that was sent in the request, not anything read from
                    // the response.
                    mView.deleteBookSuccess(dbiId);
                }
            }
        },true));
    }

    /**
     * 保存日记本数据
     *
     * @param diaryBooksEntity
     */
    public void saveBookInfo(UserDiaryListModel.DiaryBooksEntity diaryBooksEntity) {
        HttpUiTips.showDialog(mActivity, "数据加载中...");
        Map<String, String> param = new HashMap<>();
        // Only non-null fields are added, so a null field is left out of the request rather than
        // sent as an empty value.
        if (null != diaryBooksEntity.dbiId) {
            param.put("dbiId", diaryBooksEntity.dbiId);
        }
        if (null != diaryBooksEntity.dbciId) {
            param.put("dbciId", diaryBooksEntity.dbciId);
        }
        // The URL-named cover and background fields are sent under the coverImgKey and
        // backgroundImgKey parameter names.
        if (null != diaryBooksEntity.diaryBookCoverImgUrl) {
            param.put("coverImgKey", diaryBooksEntity.diaryBookCoverImgUrl);
        }
        if (null != diaryBooksEntity.diaryBookBackgroundImgUrl) {
            param.put("backgroundImgKey", diaryBooksEntity.diaryBookBackgroundImgUrl);
        }
        if (null != diaryBooksEntity.diaryBookName) {
            param.put("diaryBookName", diaryBooksEntity.diaryBookName);
        }

        if (null != diaryBooksEntity.accessRight) {
            param.put("accessRight", diaryBooksEntity.accessRight);
        }

        addDisposable(mApiService.savebookinfo(param), new ResponseSubscriber<EditDailyEntity>(mActivity, new ApiCallback<EditDailyEntity>() {
            @Override
            public void onNext(EditDailyEntity entity) {
                HttpUiTips.dismissDialog(mActivity);
                if (null != entity) {
                    mView.saveBookInfoSuccess(entity);
                }
            }
        },true) {
            @Override
            public void onFailure(String code, String msg) {
                // On failure nothing reaches the view; only the default handling runs and the
                // dialog is closed.
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(mActivity);
            }
        });
    }

    /**
     * 开启关键词识别
     */
    public void openKeyWordSwitch(){
        Map<String, String> param = new HashMap<>();
        // The response is typed as Object, so any non-null body counts as success.
        addDisposable(mApiService.openkeywordswitch(param), new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {
            @Override
            public void onNext(Object object) {
                if (object != null){
                    mView.openKeyWordSwitchSuccess();
                }
            }
        },true));
    }

    public void loadDailyData(String dbiId) {
        Map<String, String> param = new HashMap<>();
        // The book id is the only parameter, and the whole EditDailyModel is passed on to
        // loadDailyDataSuccess.
        param.put("dbiId", dbiId);
        addDisposable(mApiService.diarybook(param), new ResponseSubscriber<EditDailyModel>(mActivity, new ApiCallback<EditDailyModel>() {
            @Override
            public void onNext(EditDailyModel editDailyModel) {
                if (null != editDailyModel) {
                    mView.loadDailyDataSuccess(editDailyModel);
                }
            }
        },true));
    }
}
