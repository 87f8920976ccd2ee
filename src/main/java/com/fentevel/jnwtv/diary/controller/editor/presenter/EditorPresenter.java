/*
 * Presenter behind the diary editor screen: it turns an EditerLayout's text, images and decorative
 * elements into JSON strings, sends them with user and device data through the inherited API
 * service, and reports results to the view. Letter-paper lookups first read the cached login
 * config and fall back to fetching and storing it, with a null id meaning "the default paper". The
 * text, image-list and element builders number images the same way, so each placeholder tag in the
 * text matches one image entry. Small helpers cover finishing the activity, resolving image Uris,
 * naming camera files and hiding the keyboard.
 */
package com.fentevel.jnwtv.diary.controller.editor.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.boson.mylibrary.acache.ACache;
import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.AppUtils;
import com.boson.mylibrary.utils.DeviceIdUtils;
import com.boson.mylibrary.utils.DeviceUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.DailyDaveModel;
import com.fentevel.jnwtv.diary.common.bean.Header;
import com.fentevel.jnwtv.diary.common.bean.QiNiuTokenData;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.callback.ITokenCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.common.widget.editerlayout.EditerLayout;
import com.fentevel.jnwtv.diary.common.widget.imageview.ElementImageView;
import com.fentevel.jnwtv.diary.common.widget.richediter.RichTextEditor;
import com.fentevel.jnwtv.diary.common.widget.textview.ElementTextView;
import com.fentevel.jnwtv.diary.controller.editor.listener.IEditorListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Declares no fields of its own; every method works through the activity, view and API service
 * inherited from BasePresenter.
 */
public class EditorPresenter extends BasePresenter<IEditorListener> {

    public EditorPresenter(IEditorListener t) {
        super(t);
    }


    /**
     * 左上角代理按钮
     */
    public void proxyImageButton(final Activity activity,ImageButton button) {
        // Returns quietly without attaching a listener when the activity is already finishing or
        // there is no button.
        if (activity == null || activity.isFinishing() || button == null) {
            return;
        }
        // The button acts as a back control: a click just finishes the activity.
        button.setOnClickListener(v -> activity.finish());
    }


    public String getRealFilePath(final ContentResolver resolver, final Uri uri) {
        // Resolves a Uri to a filesystem path: a missing or file scheme gives the Uri's path, a
        // content scheme reads the DATA column of the first row, and any other scheme yields null.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final Cursor cursor = resolver.query(uri, new String[]{ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(ImageColumns.DATA);
                    // Null is also returned when the query gives no rows or lacks the DATA column.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    /**
     * One entry of the "contextImgs" JSON array; Gson uses the field names as keys, so renaming
     * them changes the payload.
     */
    public static class contextImgs {
        public String imgUrl;
        public String imgTag;
        public String imgWidth;
        public String imgHeight;
    }

    /**
     * One entry of the "elements" JSON array; the first entry carries the body text in context,
     * and the others carry a value.
     */
    public static class elements {
        public String deId;
        public String eId;
        public String value;
        public String context;
    }


    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names look like IMG_ followed by date and time,
        // with a space and colons, then ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg";
    }


    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }


    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (mActivity != null && mActivity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * 获取七牛token
     */
    public void getToken(final ITokenCallback callback) {
        // The request carries no parameters; the callback gets the token only when the response
        // data and the callback are both non-null.
        Map<String, String> map = new HashMap<>();
        addDisposable(mApiService.getQiNiuToken(map), new ResponseSubscriber<>(mActivity, new ApiCallback<QiNiuTokenData>() {
            @Override
            public void onNext(QiNiuTokenData data) {
                if (data != null && callback != null) {
                    callback.token(data.getQiniuToken());
                }
            }
        }, true));
    }

    /**
     * 获取本地资源
     */
    public void getDefDiaryLetterPapers() {
        String logincfg = ACache.get(mActivity).getAsString("logincfg");
        // Only the presence of the raw cached string decides between fetching and reading; the
        // parsed model comes from AppSetting.getConfig.
        if (TextUtils.isEmpty(logincfg)) {
            logincfg(null);
        } else {
            try {
                LogincfgModel logincfgModel = AppSetting.getConfig(mActivity);
                // The first paper whose dftDownload is "Y" wins; a missing config, a missing list
                // or no such flag all report "not found".
                if (logincfgModel != null && logincfgModel.diaryLetterPapers != null) {
                    for (int i = 0; i < logincfgModel.diaryLetterPapers.size(); i++) {
                        if ("Y".equals(logincfgModel.diaryLetterPapers.get(i).dftDownload)) {
                            mView.loadDiaryLetterPapersSuccess(logincfgModel.diaryLetterPapers.get(i));
                            return;
                        }
                    }
                }
                mView.loadDiaryLetterPapersError("未找到资源");
            } catch (Exception e) {
                mView.loadDiaryLetterPapersError("资源包解析出错");
            }
        }
    }

    /**
     * 获取本地资源
     */
    public void getDiaryLetterPapers(String id) {
        // Rejecting an empty id here means logincfg only ever gets a non-null id from this method,
        // which keeps it in match-by-dlpId mode.
        if (TextUtils.isEmpty(id)) {
            mView.loadDiaryLetterPapersError("资源id不能为空");
            return;
        }
        String logincfg = ACache.get(mActivity).getAsString("logincfg");
        if (TextUtils.isEmpty(logincfg)) {
            logincfg(id);
        } else {
            try {
                LogincfgModel logincfgModel = AppSetting.getConfig(mActivity);
                if (logincfgModel != null && logincfgModel.diaryLetterPapers != null) {
                    for (int i = 0; i < logincfgModel.diaryLetterPapers.size(); i++) {
                        if (id.equals(logincfgModel.diaryLetterPapers.get(i).dlpId)) {
                            mView.loadDiaryLetterPapersSuccess(logincfgModel.diaryLetterPapers.get(i));
                            return;
                        }
                    }
                }
                mView.loadDiaryLetterPapersError("未找到资源");
            } catch (Exception e) {
                mView.loadDiaryLetterPapersError("资源包解析出错");
            }
        }
    }


    /**
     * Fetches the login config, stores it through AppSetting.putConfig before searching, then
     * picks the default paper when id is null or the paper whose dlpId equals id. A null model
     * reports neither success nor error.
     */
    private void logincfg(final String id) {
        Map<String, String> map = new HashMap<>();
        addDisposable(mApiService.logincfg(map), new ResponseSubscriber<LogincfgModel>(mActivity, new ApiCallback<LogincfgModel>() {
            @Override
            public void onNext(LogincfgModel logincfgModel) {
                if (logincfgModel != null) {
                    AppSetting.putConfig(mActivity,logincfgModel);
                    if (logincfgModel.diaryLetterPapers!=null){
                        if (id==null){
                            for (int i = 0; i < logincfgModel.diaryLetterPapers.size(); i++) {
                                if ("Y".equals(logincfgModel.diaryLetterPapers.get(i).dftDownload)) {
                                    mView.loadDiaryLetterPapersSuccess(logincfgModel.diaryLetterPapers.get(i));
                                    return;
                                }
                            }
                        }else{
                            for (int i = 0; i < logincfgModel.diaryLetterPapers.size(); i++) {
                                if (id.equals(logincfgModel.diaryLetterPapers.get(i).dlpId)) {
                                    mView.loadDiaryLetterPapersSuccess(logincfgModel.diaryLetterPapers.get(i));
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when the paper list is null or no entry matches.
                    mView.loadDiaryLetterPapersError("未找到资源");
                }
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                // The parent handling runs first; the view then always gets an error, so it can
                // leave its loading state.
                super.onFailure(code, msg);
                EditorPresenter.this.mView.loadDiaryLetterPapersError("资源包获取失败");
            }
        });
    }

    /**
     * 获取皮肤
     */
    public void selfletterpaper() {
        // The progress dialog is closed in both onNext and onFailure; with a null model it is
        // closed but the view gets no callback.
        HttpUiTips.showDialog(mActivity, "正在获取数据..");
        Map<String, String> map = new HashMap<>();
        addDisposable(mApiService.selfletterpaper(map), new ResponseSubscriber<SelfletterPaperModel>(mActivity, new ApiCallback<SelfletterPaperModel>() {
            @Override
            public void onNext(SelfletterPaperModel selfletterPaperModel) {
                HttpUiTips.dismissDialog(mActivity);
                if (selfletterPaperModel != null) {
                    mView.loadSelfletterpaper(selfletterPaperModel.diaryLetterPapers);
                }
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                HttpUiTips.dismissDialog(EditorPresenter.this.mActivity);
            }
        });

    }

    /**
     * 筛选。
     */
    public List<LogincfgModel.DiaryLetterPapers> screening(List<SelfletterPaperModel.SiaryLetterPapers> list) {
        // Maps each returned paper to the config entry with the same dlpId, keeping the input
        // order and dropping ids the config lacks. Example: input [B, X, A] against config [A, B]
        // gives [B, A]. Returns null, not an empty list, when the config, the input or the
        // config's paper list is missing.
        LogincfgModel logincfgModel = AppSetting.getConfig(mActivity);
        if (logincfgModel != null && list != null && logincfgModel.diaryLetterPapers != null) {
            List<LogincfgModel.DiaryLetterPapers> filterList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                for (int x = 0; x < logincfgModel.diaryLetterPapers.size(); x++) {
                    if (list.get(i).dlpId.equals(logincfgModel.diaryLetterPapers.get(x).dlpId)) {
                        filterList.add(logincfgModel.diaryLetterPapers.get(x));
                        // Only the first config entry with a matching id is taken.
                        break;
                    }
                }
            }
            return filterList;
        }
        return null;
    }


    /**
     * 保存编辑
     */
    public void saveEditor(final EditerLayout editerLayout, final String dlpId, String dbiId) {
        editerLayout.getEditorContext();
        // Only text counts toward this check, so a diary made only of images is rejected as empty;
        // the limit counts String length, so 10000 characters pass and 10001 fail.
        String content = getDiaryContext(editerLayout);
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("日记内容不能为空");
            return;
        } else {
            if (content.length() > 10000) {
                ToastUtils.show("输入文本量超出10000字字数限制");
                return;
            }
        }

        // Sent as a JSON string in requestHeadStr; clientVersion and serverVersion both hold the
        // app's version name.
        Header header = new Header();
        header.clientType = "A";
        header.timeStamp = "" + System.currentTimeMillis();
        header.userSn = UserInfoUtils.getInstance().getUserSn();
        header.clientBrand = DeviceUtils.getBrand();
        header.clientModel = DeviceUtils.getModel();
        header.clientSystemNo = DeviceUtils.getSDKVersionName();
        header.clientDeviceNo = DeviceIdUtils.getUniqueID(MyApplication.getInstance());
        header.clientVersion = AppUtils.getAppVersionName(MyApplication.getInstance());
        header.serverVersion = AppUtils.getAppVersionName(MyApplication.getInstance());
        header.clientChannel = "JNW";

        HttpUiTips.showDialog(mActivity, "正在获取数据..");
        Map<String, String> map = new HashMap<>();
        // A null dbiId is sent as an empty string so the key is always present.
        map.put("dbiId", dbiId == null ? "" : dbiId);
        map.put("dlpId", dlpId);
        // diaryDt comes from the first element text view's upload data and is left out when there
        // are no text views.
        if (editerLayout.getElementTextView().size() > 0) {
            map.put("diaryDt", editerLayout.getElementTextView().get(0).getUploadData());
        }
        map.put("elements", getElements(editerLayout));
        map.put("contextImgs", getImgsContext(editerLayout));
        map.put("diaryContext", getDiaryContext(editerLayout));
        map.put("userSn", UserInfoUtils.getInstance().getUserSn());
        map.put("userToken", UserInfoUtils.getInstance().getUserToken());
        map.put("requestHeadStr", new Gson().toJson(header));
        addDisposable(mApiService.saveEditor(map),
                new ResponseSubscriber<DailyDaveModel>(mActivity, new ApiCallback<DailyDaveModel>() {
                    @Override
                    public void onNext(DailyDaveModel dailyDaveModel) {
                        // The dialog is dismissed on both success and failure.
                        HttpUiTips.dismissDialog(mActivity);
                        if (dailyDaveModel != null) {
                            // The dlpId used for saving is copied onto the returned diary info
                            // before the view sees it.
                            dailyDaveModel.diaryInfo.dlpId = dlpId;
                            mView.saveSuccess(dailyDaveModel);
                            ToastUtils.show("保存成功");
                        }
                    }
                }) {
                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        HttpUiTips.dismissDialog(EditorPresenter.this.mActivity);
                    }
                });
    }


    /**
     * 组装日记内容
     */
    private String getDiaryContext(EditerLayout editerLayout) {
        // Joins the inputStr of every non-image entry in editor order with no separator, so "ab"
        // and "cd" around an image give "abcd".
        StringBuilder context = new StringBuilder();
        List<RichTextEditor.EditData> editData = editerLayout.getEditorContext();
        for (int i = 0; i < editData.size(); i++) {
            RichTextEditor.EditData editData1 = editData.get(i);
            if (!editData1.isImage) {
                context.append(editData1.inputStr);
            }
        }
        return context.toString();
    }

    /**
     * 组装图片附件
     */
    private String getImgsContext(EditerLayout editerLayout) {
        List<RichTextEditor.EditData> imageItemData = editerLayout.getImageItemData();
        List<contextImgs> contextImgList = new ArrayList<>();
        // The counter grows only for image entries, so text entries use up no numbers and tags run
        // 1, 2, 3 over the images alone.
        int x = 0;
        for (int i = 0; i < imageItemData.size(); i++) {
            RichTextEditor.EditData editData = imageItemData.get(i);
            if (editData.isImage) {
                contextImgs contextImgs = new contextImgs();
                if (editData.bitmap != null) {
                    contextImgs.imgHeight = String.valueOf(editData.bitmap.getHeight());
                    contextImgs.imgWidth = String.valueOf(editData.bitmap.getWidth());
                }
                // imgUrl holds the entry's image key; width and height stay null when the entry
                // has no bitmap.
                contextImgs.imgUrl = editData.imageKey;
                x += 1;
                // Numbers under 10 get a leading zero: the 3rd image is tagged "</img03" and the
                // 12th "</img12".
                if (x < 10) {
                    contextImgs.imgTag = "</img0" + x;
                } else {
                    contextImgs.imgTag = "</img" + x;
                }
                contextImgList.add(contextImgs);
            }
        }
        return new Gson().toJson(contextImgList);
    }

    /**
     * 组装各种控件
     */
    private String getElements(EditerLayout editerLayout) {
        List<elements> elementsList = new ArrayList<>();
        StringBuilder context = new StringBuilder();
        List<RichTextEditor.EditData> editData = editerLayout.getEditorContext();
        List<ElementImageView> imageViews = editerLayout.getElementImageView();
        List<ElementTextView> textViews = editerLayout.getElementTextView();
        RichTextEditor richTextEditor = editerLayout.getRichTextEditor();


        int x = 0;
        // Builds one body string where each image becomes a tag wrapped in &SPLIT; markers,
        // numbered exactly like getImgsContext. The tags pair up with the image entries only when
        // getEditorContext and getImageItemData list the images in the same order.
        for (int i = 0; i < editData.size(); i++) {
            RichTextEditor.EditData editData1 = editData.get(i);
            if (editData1.isImage) {
                context.append("&SPLIT;");
                x += 1;
                if (x < 10) {
                    context.append("</img0" + x);
                } else {
                    context.append("</img" + x);
                }
                context.append("&SPLIT;");
            } else {
                context.append(editData1.inputStr);
            }
        }
        // Adjacent images would leave a double marker between them: text "a", two images and text
        // "b" become "a&SPLIT;</img01&SPLIT;&SPLIT;</img02&SPLIT;b", which collapses to
        // "a&SPLIT;</img01&SPLIT;</img02&SPLIT;b". The pattern holds no regex metacharacters, so
        // it matches literally.
        String value = context.toString().replaceAll("&SPLIT;&SPLIT;", "&SPLIT;");
        // The first element is always the rich text editor's, with its deId and the body text and
        // no eId or value.
        elements elements1 = new elements();
        elements1.context = value;
        elements1.deId = richTextEditor.getElements().deId;
        elementsList.add(elements1);

        // Each image element adds its deId plus its emoji's eId and name.
        for (int i = 0; i < imageViews.size(); i++) {
            elements elements = new elements();
            elements.deId = imageViews.get(i).getElements().deId;
            elements.eId = imageViews.get(i).getEmojs().eId;
            elements.value = imageViews.get(i).getEmojs().emojName;
            elementsList.add(elements);
        }

        // Each text element adds its deId and its upload data as the value.
        for (int i = 0; i < textViews.size(); i++) {
            elements elements = new elements();
            ElementTextView element = textViews.get(i);
            elements.deId = element.getElements().deId;
            elements.value = element.getUploadData();
            elementsList.add(elements);
        }

        return new Gson().toJson(elementsList);
    }


    /**
     * Posts the JSON on a new OkHttpClient and returns before any response arrives; the callbacks
     * run on OkHttp's worker thread, so every view update is posted to the main looper.
     */
    public void post(String url, String json) throws IOException {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure is shown through the letter-paper error callback with the
                // exception's message.
                new Handler(Looper.getMainLooper()).post(() -> mView.loadDiaryLetterPapersError(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reading the body as a string consumes it; an empty body ends the call with
                    // no callback to the view.
                    String msg = response.body().string();
                    if (!TextUtils.isEmpty(msg)) {
                        final DailyDaveModel dailyDaveModel = new Gson().fromJson(msg, DailyDaveModel.class);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            mView.saveSuccess(dailyDaveModel);
                            ToastUtils.show("保存成功");
                        });
                    }
                } else {
                    // A non-success status only closes the response; the view is not told.
                    response.close();
                }
            }
        });
    }

    /**
     * Builds the same three content fields as a save, without ids, header, validation or a network
     * call, and returns them as one JSON object string.
     */
    public String getEditLayoutContent(EditerLayout editerLayout) {
        Map<String, String> map = new HashMap<>();
        map.put("elements", getElements(editerLayout));
        map.put("contextImgs", getImgsContext(editerLayout));
        map.put("diaryContext", getDiaryContext(editerLayout));
        return new Gson().toJson(map);
    }
}
