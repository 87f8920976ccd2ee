/*
 * Presenter behind the diary read/edit fragment. Each public request method builds a string map of
 * form fields, sends it through mApiService and registers the subscription with addDisposable. On
 * success the progress dialog is dismissed and the matching listener callback fires; on failure
 * the default handling runs and then the dialog is dismissed. Most calls use mContext, set through
 * setContext, while saveEditor uses mActivity. saveEditor flattens an EditerLayout into JSON
 * fields through three private helpers, and screening matches paper ids against the cached login
 * config.
 */
package com.fentevel.jnwtv.diary.controller.readeditor.presenter;

import android.content.Context;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.AppUtils;
import com.boson.mylibrary.utils.DeviceIdUtils;
import com.boson.mylibrary.utils.DeviceUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.DailyDaveModel;
import com.fentevel.jnwtv.diary.common.bean.Header;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.common.widget.editerlayout.EditerLayout;
import com.fentevel.jnwtv.diary.common.widget.imageview.ElementImageView;
import com.fentevel.jnwtv.diary.common.widget.richediter.RichTextEditor;
import com.fentevel.jnwtv.diary.common.widget.textview.ElementTextView;
import com.fentevel.jnwtv.diary.controller.editor.presenter.EditorPresenter;
import com.fentevel.jnwtv.diary.controller.readeditor.listener.IReadEditorFragmentListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadEditorFragmentPresenter extends BasePresenter<IReadEditorFragmentListener> {

    /**
     * Used for dialogs, response subscribers and the config lookup in screening. It stays null
     * until setContext runs, so that call must come before any request except saveEditor, which
     * uses mActivity.
     */
    private Context mContext;

    public ReadEditorFragmentPresenter(IReadEditorFragmentListener mView) {
        super(mView);
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Fetches one diary by id. When openFlag is true it calls the priview endpoint, and when it is
     * false it calls read. Both send only diId and pass a non-null ReadEditorModel to
     * loadDataSuccess; a null model gives no callback.
     */
    public void loadData(String diaryId,boolean openFlag){
        if(openFlag){
            Map<String, String> priviewmap = new HashMap<>();
            priviewmap.put("diId", diaryId);
            addDisposable(mApiService.priview(priviewmap),new ResponseSubscriber<ReadEditorModel>(mContext,model -> {
                HttpUiTips.dismissDialog(mContext);
                if (model != null) {
                    mView.loadDataSuccess(model);
                }
            }){

                @Override
                public void onFailure(String code, String msg) {
                    // Default failure handling runs first, then the presenter's own context is
                    // used to close the dialog so it does not stay on screen after an error.
                    super.onFailure(code, msg);
                    HttpUiTips.dismissDialog(ReadEditorFragmentPresenter.this.mContext);
                }
            });

        }else{
            Map<String, String> map = new HashMap<>();
            map.put("diId", diaryId);
            addDisposable(mApiService.read(map),new ResponseSubscriber<ReadEditorModel>(mContext,model -> {
                HttpUiTips.dismissDialog(mContext);
                if (model != null) {
                    mView.loadDataSuccess(model);
                }
            }){
                @Override
                public void onFailure(String code, String msg) {
                    super.onFailure(code, msg);
                    HttpUiTips.dismissDialog(ReadEditorFragmentPresenter.this.mContext);
                }
            });
        }
    }

    /**
     * Requests the user's letter papers with an empty parameter map and forwards
     * model.diaryLetterPapers, which may itself be null, to loadSelfletterpaper. screening can
     * then turn that list into config entries.
     */
    public void selfletterpaper() {
        HttpUiTips.showDialog(mContext, "正在获取数据..");
        HashMap<String, String> map = new HashMap<>();
        addDisposable(mApiService.selfletterpaper(map), new ResponseSubscriber<SelfletterPaperModel>(mContext, model -> {
            HttpUiTips.dismissDialog(mContext);
            if (model != null) {
                mView.loadSelfletterpaper(model.diaryLetterPapers);
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(ReadEditorFragmentPresenter.this.mContext);
            }
        });
    }

    /**
     * Maps the user's paper list onto the full entries in the cached login config, matched by
     * dlpId. Output follows the order of papers. Ids missing from the config are dropped. An id
     * repeated in papers is added once per repeat. Returns null, not an empty list, when the
     * config, its paper list or papers is null.
     */
    public List<LogincfgModel.DiaryLetterPapers> screening(List<SelfletterPaperModel.SiaryLetterPapers> papers) {
        LogincfgModel model = AppSetting.getConfig(mContext);
        if (model == null || papers == null || model.diaryLetterPapers == null) {
            return null;
        }
        List<LogincfgModel.DiaryLetterPapers> list = new ArrayList<>();
        for (int i = 0; i < papers.size(); i++) {
            for (int j = 0; j < model.diaryLetterPapers.size(); j++) {
                // The inner loop breaks at the first match, so a dlpId listed twice in the config
                // yields only its first entry. Example: papers [B, A, B] against config [A, B]
                // gives [B, A, B].
                if (papers.get(i).dlpId.equals(model.diaryLetterPapers.get(j).dlpId)) {
                    list.add(model.diaryLetterPapers.get(j));
                    break;
                }
            }
        }
        return list;
    }


    /**
     * The response is typed as ReadEditorModel but only checked for null, and the view receives
     * the diId passed in here rather than data from the server.
     */
    public void deleteDiary(String diId) {
        HttpUiTips.showDialog(mContext, "正在获取数据..");
        Map<String,String> map = new HashMap<>();
        map.put("diId",diId);
        addDisposable(mApiService.delete(map), new ResponseSubscriber<ReadEditorModel>(mContext, model -> {
            HttpUiTips.dismissDialog(mContext);
            if (model != null) {
                mView.deleteSuccess(diId);
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(ReadEditorFragmentPresenter.this.mContext);
            }
        });
    }

    /**
     * action is sent as its decimal string, so 1 becomes "1". Any non-null response body counts as
     * success, and the view gets back the same diId and action.
     */
    public void diarycollect(String diId,int action) {
        HttpUiTips.showDialog(mContext, "正在获取数据..");
        Map<String,String> map = new HashMap<>();
        map.put("diId",diId);
        map.put("action", String.valueOf(action));
        addDisposable(mApiService.diarycollect(map), new ResponseSubscriber<Object>(mContext, model -> {
            HttpUiTips.dismissDialog(mContext);
            if (model != null) {
                mView.diaryCollectSuccess(diId,action);
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(ReadEditorFragmentPresenter.this.mContext);
            }
        });
    }

    /**
     * Same flow as diarycollect but against the praise endpoint, reporting through
     * diaryPraiseSuccess.
     */
    public void diaryPraise(String diId,int action) {
        HttpUiTips.showDialog(mContext, "正在获取数据..");
        Map<String,String> map = new HashMap<>();
        map.put("diId",diId);
        map.put("action", String.valueOf(action));
        addDisposable(mApiService.diarypraise(map), new ResponseSubscriber<Object>(mContext, model -> {
            HttpUiTips.dismissDialog(mContext);
            if (model != null) {
                mView.diaryPraiseSuccess(diId,action);
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(ReadEditorFragmentPresenter.this.mContext);
            }
        });
    }


    /**
     * Saves the diary shown in editerLayout under letter paper currentId and diary book dbiId. It
     * sends the text, image list and element list built by the helpers, plus the user's serial
     * number, token and a JSON-encoded device header.
     */
    public void saveEditor(EditerLayout editerLayout,String currentId,String dbiId) {
        editerLayout.getEditorContext();
        Header header = new Header();
        header.clientType = "A";
        // Milliseconds since the epoch as a decimal string.
        header.timeStamp = System.currentTimeMillis() + "";
        header.userSn = UserInfoUtils.getInstance().getUserSn();
        header.clientBrand = DeviceUtils.getBrand();
        header.clientModel = DeviceUtils.getModel();
        header.clientSystemNo = DeviceUtils.getSDKVersionName();
        header.clientDeviceNo = DeviceIdUtils.getUniqueID(MyApplication.getInstance());
        header.clientVersion = AppUtils.getAppVersionName(MyApplication.getInstance());
        // serverVersion is filled with the same app version name as clientVersion.
        header.serverVersion = AppUtils.getAppVersionName(MyApplication.getInstance());
        header.clientChannel = "JNW";
        HttpUiTips.showDialog(mActivity, "正在获取数据..");
        Map<String, String> map = new HashMap<>();
        // A null dbiId is sent as an empty string so the form field is always present.
        if (dbiId == null) {
            dbiId = "";
        }
        map.put("dbiId", dbiId);
        map.put("dlpId", currentId);
        // diaryDt comes from the first ElementTextView's upload data. When the layout has no text
        // elements, the field is left out of the request.
        if(editerLayout.getElementTextView().size()>0){
            ElementTextView elementTextView = editerLayout.getElementTextView().get(0);
            map.put("diaryDt", elementTextView.getUploadData());
        }
        map.put("elements", getElements(editerLayout));
        map.put("contextImgs", getImgsContext(editerLayout));
        map.put("diaryContext", getDiaryContext(editerLayout));
        map.put("userSn", UserInfoUtils.getInstance().getUserSn());
        map.put("userToken", UserInfoUtils.getInstance().getUserToken());
        map.put("requestHeadStr", new Gson().toJson(header));
        addDisposable(mApiService.saveEditor(map), new ResponseSubscriber<DailyDaveModel>(mActivity, new ApiCallback<DailyDaveModel>() {
            @Override
            public void onNext(DailyDaveModel dailyDaveModel) {
                HttpUiTips.dismissDialog(mActivity);
                if (dailyDaveModel != null) {
                    // The returned paper id is overwritten with currentId before the view is
                    // notified, so the view sees the paper that was just chosen; a success toast
                    // follows.
                    dailyDaveModel.diaryInfo.dlpId = currentId;
                    mView.saveSuccess(dailyDaveModel);
                    ToastUtils.show("信纸切换成功");
                }
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(ReadEditorFragmentPresenter.this.mActivity);
            }
        });
    }


    /**
     * Joins the inputStr of every non-image item in order with no separator, giving the plain text
     * with images left out entirely.
     */
    private String getDiaryContext(EditerLayout editerLayout) {
        StringBuilder builder = new StringBuilder();
        List<RichTextEditor.EditData> editList = editerLayout.getEditorContext();
        for (int i = 0; i < editList.size(); i++) {
            RichTextEditor.EditData data = editList.get(i);
            if (!data.isImage) {
                builder.append(data.inputStr);
            }
        }
        return builder.toString();
    }

    /**
     * Builds the JSON array describing each image item from getImageItemData. Each entry carries
     * its imageKey as imgUrl and the bitmap's size when a bitmap is loaded; otherwise the size
     * fields are left unset. It also gets a tag numbered from 1 in list order.
     */
    private String getImgsContext(EditerLayout editerLayout) {
        List<RichTextEditor.EditData> editList = editerLayout.getImageItemData();
        List<EditorPresenter.contextImgs> list = new ArrayList<>();
        int imgIndex = 0;
        for (int i = 0; i < editList.size(); i++) {
            RichTextEditor.EditData data = editList.get(i);
            if (data.isImage) {
                EditorPresenter.contextImgs contextImgs = new EditorPresenter.contextImgs();
                if (data.bitmap != null) {
                    contextImgs.imgHeight = data.bitmap.getHeight() + "";
                    contextImgs.imgWidth = data.bitmap.getWidth() + "";
                }
                contextImgs.imgUrl = data.imageKey;
                // Only image items are counted, so the third image gets "</img03" and the twelfth
                // "</img12". getElements numbers its placeholders the same way, but over
                // getEditorContext.
                imgIndex++;
                // image tags are numbered with at least two digits
                if (imgIndex < 10) {
                    contextImgs.imgTag = "</img0" + imgIndex;
                }else{
                    contextImgs.imgTag = "</img" + imgIndex;
                }
                list.add(contextImgs);
            }
        }
        return new Gson().toJson(list);
    }


    /**
     * Produces the element list JSON. The first entry is the rich text body with each image
     * replaced by its numbered tag. It is followed by one entry per emoji image element and then
     * one entry per text element.
     */
    private String getElements(EditerLayout editerLayout) {
        List<EditorPresenter.elements> listElements = new ArrayList<>();

        StringBuilder builder = new StringBuilder();
        List<RichTextEditor.EditData> editList = editerLayout.getEditorContext();
        List<ElementImageView> elementImageViewList = editerLayout.getElementImageView();
        List<ElementTextView>  elementTextViews = editerLayout.getElementTextView();
        RichTextEditor richTextEditor = editerLayout.getRichTextEditor();
        int imgIndexs = 0;
        for (int i = 0; i < editList.size(); i++) {
            RichTextEditor.EditData data = editList.get(i);
            if (data.isImage) {
                // Each image becomes &SPLIT;tag&SPLIT;, which keeps the surrounding text apart
                // from the tag.
                builder.append("&SPLIT;");
                imgIndexs++;
                if (imgIndexs < 10) {
                    builder.append("</img0" + imgIndexs);
                }else{
                    builder.append("</img" + imgIndexs);
                }
                builder.append("&SPLIT;");
            } else {
                builder.append(data.inputStr);
            }
        }
        // Adjacent images leave a doubled delimiter, which is collapsed to one. Example: text "a",
        // two images, then text "b" gives a&SPLIT;</img01&SPLIT;&SPLIT;</img02&SPLIT;b, which
        // becomes a&SPLIT;</img01&SPLIT;</img02&SPLIT;b.
        String context = builder.toString().replaceAll("&SPLIT;&SPLIT;", "&SPLIT;");

        EditorPresenter.elements elements1 = new EditorPresenter.elements();
        elements1.context = context;
        // The body entry carries the rich text editor's own deId.
        elements1.deId = richTextEditor.getElements().deId;
        listElements.add(elements1);

        // Emoji image elements send their emoji id as eId and the emoji name as value.
        for(int i = 0;i<elementImageViewList.size(); i++){
            EditorPresenter.elements elements2 = new EditorPresenter.elements();
            elements2.deId = elementImageViewList.get(i).getElements().deId;
            elements2.eId = elementImageViewList.get(i).getEmojs().eId;
            elements2.value= elementImageViewList.get(i).getEmojs().emojName;
            listElements.add(elements2);
        }
        // Text elements send only deId and their upload data; eId is not set.
        for(int i = 0;i<elementTextViews.size();i++){
            EditorPresenter.elements elements2 = new EditorPresenter.elements();
            ElementTextView elementTextView = elementTextViews.get(i);
            elements2.deId = elementTextView.getElements().deId;
            elements2.value= elementTextView.getUploadData();
            listElements.add(elements2);
        }

        return new Gson().toJson(listElements);
    }
}
