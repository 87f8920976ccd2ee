/*
 * Builds batches of diary ids by walking chains of stages and records, then fetches those diaries
 * for the feed. initOrder reads the start order from the cached login config, and
 * initHistoryRecord and initHistoryMap restore the cached records, the record page number and the
 * ids already shown. getStage loads the stages and then calls either getRecord or getData. getData
 * checks the last record: if its ids are used up it requests another record page, otherwise
 * rxProcessLogic builds a batch off the main thread and getDataByIds fetches it. historyMap and
 * the records' id lists are the shared state that every walk reads and changes; the save methods
 * write the visible items, history and records to ACache.
 */
package com.fentevel.jnwtv.diary.controller.kankan.presenter;

import android.text.TextUtils;

import com.boson.mylibrary.acache.ACache;
import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.LogUtils;
import com.boson.mylibrary.utils.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.network.callback.ApiCallback;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.controller.kankan.adapter.KanKanAdapter;
import com.fentevel.jnwtv.diary.controller.kankan.contract.KanKanContract;
import com.fentevel.jnwtv.diary.controller.kankan.model.Kankan;
import com.fentevel.jnwtv.diary.controller.kankan.model.KankanData;
import com.fentevel.jnwtv.diary.controller.kankan.model.Record;
import com.fentevel.jnwtv.diary.controller.kankan.model.RecordData;
import com.fentevel.jnwtv.diary.controller.kankan.model.Stage;
import com.fentevel.jnwtv.diary.controller.kankan.model.StageData;
import com.fentevel.jnwtv.diary.event.readeditor.PraiseEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KanKanPresenterImpl extends BasePresenter<KanKanContract.View> implements KanKanContract.Presenter {
    /**
     * Cache key for the JSON of the adapter items saved by savePageData.
     */
    public static final String KEY = "com.fentevel.jnwtv.diary.controller.kankan.presenter.KanKanPresenterImpl.SAVEDATA_KEY";
    /**
     * Cache key for the JSON of historyMap, written by saveHistoryIds and read by initHistoryMap.
     */
    public static final String SAVEHISTORYKEY = "com.fentevel.jnwtv.diary.controller.kankan.presenter.KanKanPresenterImpl.SAVEHISTORYKEY";
    /**
     * Prefix for historyMap keys: id "57" is stored as "HISTORYKEY57" -> "57". Lookups use
     * containsValue, so the key only keeps entries distinct.
     */
    private final String HISTORYKEY = "HISTORYKEY";
    // 记录缓存字符串
    private final String SAVERECORD = "SAVERECORD";
    // 记录缓存档位页码字符串
    private final String SAVERECORDPAGENOW = "SAVERECORDPAGENOW";
    /**
     * Current page of records. It is replaced by getRecord or restored from cache, and
     * getDataIdsByRecord removes ids from its lists as it passes them.
     */
    private List<Record> recordList = new ArrayList<>();
    /**
     * Replaced on each getStage. Stage id lists are never shrunk, so a stage id is skipped only
     * through historyMap.
     */
    private List<Stage> stageList = new ArrayList<>();
    /**
     * One entry per character of hotPageIndex; each entry names the stage where one chain starts.
     */
    private List<String> indexList = new ArrayList<>();
    /**
     * Ids already handed out. It is cleared in getData only when the record pages were at their
     * end.
     */
    private Map<String, String> historyMap = new HashMap<>();

    // 档数据是否已到最后一页
    private boolean isEndPage = false;

    public KanKanPresenterImpl(KanKanContract.View view) {
        super(view);
    }

    /**
     * 获取档逻辑数据
     *
     * @param pageNow
     */
    @Override
    public void getRecord(final boolean isRefresh, String pageNow) {
        // The page number goes to the request as a string.
        Map<String, String> map = new HashMap<>();
        map.put("pageNow", pageNow);
        addDisposable(mApiService.getRecordData(map),
                new ResponseSubscriber<RecordData>(mActivity, new ApiCallback<RecordData>() {

                    @Override
                    public void onNext(RecordData recordData) {
                        // A null body ends the call without telling the view anything.
                        if (recordData == null) {
                            return;

                        }
                        // 存的页码已过最后一页：从第一页重来
                        if (recordData.getCurrentSize() == 0 && !"1".equals(pageNow)) {
                            // After the reset pageNow is "1", so a second empty answer falls
                            // through and this retries at most once.
                            mView.setRecordPageNow(1);
                            getRecord(isRefresh, mView.getRecordPageNow());
                            return;
                        }
                        // The new page replaces the old one, along with any ids still left in it.
                        recordList = recordData.getLvs();
                        // A full page means more may follow. With pageSize 10, currentSize 10 is
                        // not the end but 7 is; pageSize 0 always counts as the end.
                        if (recordData.getCurrentSize() >= recordData.getPageSize() && recordData.getPageSize() != 0) {
                            isEndPage = false;
                        } else {
                            // 到底了
                            isEndPage = true;
                        }

                        mView.getRecordSuccess(isRefresh);
                    }
                }) {
                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        // The tag names the failed call so the view can tell the failures apart.
                        mView.processError("getRecord");
                    }
                });
    }


    /**
     * 处理逻辑 返回ids
     */
    private synchronized List<String> processLogic(final boolean isRefresh) {
        // Runs on an io thread from rxProcessLogic. Being synchronized, two runs on this presenter
        // cannot change historyMap or the record lists at the same time.
        List<String> list = new ArrayList<>();
        // Missing lists or an empty order give an empty batch, which rxProcessLogic turns into
        // another getData call.
        if (stageList == null || recordList == null || indexList == null || indexList.size() < 1) {
            return list;
        }

        // 依照逻辑获取id
        for (int i = 0; i < indexList.size(); i++) {
            // 拿到id
            String id = getUseIds(indexList.get(i), stageList, recordList);
            // Each order entry gives at most one id. For hotPageIndex "1123", up to four ids come
            // back; the second "1" gets the next unseen id, because the first walk already marked
            // its id in historyMap.
            if (!TextUtils.isEmpty(id)) {
                list.add(id);
            } else {
                LogUtils.d("id为空");
            }
        }
        // No chain reached the last record (a chain that reaches it takes or drops its ids), so its
        // remaining ids can't be handed out: clearing them lets getData fetch the next record page.
        if (list.isEmpty() && recordList.size() > 0) {
            recordList.get(recordList.size() - 1).getDiaryIds().clear();
        }
        return list;
    }



    @Override
    public void getData(final boolean isRefresh) {
        // This runs before any records exist, or when the restored cache held none.
        if (recordList == null || recordList.size() < 1) {
            mView.processError("getData");
            return;
        }
        // Only the last record on the page is checked; its being empty counts as the page being
        // used up.
        List<String> diaryIds = recordList.get(recordList.size() - 1).getDiaryIds();
        LogUtils.e(diaryIds.size() + "---->4档剩余条数");
        if (diaryIds.size() == 0) {
            // 代表档没了 如果接口还有数据 就在请求一次 持续请求 知道没数据
            if (isEndPage) {
                // 代表到底了
                historyMap.clear();
                mView.setRecordPageNow(1);// 因为可能已经加载到最后一页 所以写1
                getRecord(isRefresh, mView.getRecordPageNow());
            } else {
                // The view's stored page number is used as it is; this method does not advance it.
                getRecord(isRefresh, mView.getRecordPageNow());
            }

        } else {
            // Ids remain, so a batch is built off the main thread.
            rxProcessLogic(isRefresh);
        }
    }

    @Override
    public void savePageData(int pageStart, int pageEnd, KanKanAdapter mAdapter) {
        List<KankanData> list = new ArrayList<>();
        // 缓存范围过10个过滤 比如0-9 会多缓存4个数据 为了滑动
        if (pageEnd + 4 < mAdapter.getData().size()) {
            pageEnd += 4;
        }
        for (int i = pageStart; i <= pageEnd; i++) {
            try {
                // A start or end outside the list throws here. The loop then stops and keeps the
                // items collected so far.
                KankanData kankanData = mAdapter.getData().get(i);
                list.add(kankanData);
            } catch (Exception e) {
                // 暂时记录下出错 比如0-9 会多缓存4个数据 为了滑动 取到数组越界 先不管
                e.printStackTrace();
                LogUtils.e("缓存数据出错，可能是数组越界");
                break;
            }
        }
        // Each call overwrites the previously saved range.
        ACache.get(mActivity).put(KEY, new Gson().toJson(list));
    }

    @Override
    public void saveHistoryIds() {
        ACache.get(mActivity).put(SAVEHISTORYKEY, new Gson().toJson(historyMap));
    }

    @Override
    public void saveRecord(int nowPage) {
        // Records are saved with their partly used id lists, so a restored list resumes where it
        // stopped.
        ACache.get(mActivity).put(SAVERECORD, new Gson().toJson(recordList));
        // nowPage is already the next page to fetch, so the next launch continues from there.
        ACache.get(mActivity).put(SAVERECORDPAGENOW, String.valueOf(nowPage));
    }

    @Override
    public void notifyItem(KanKanAdapter mAdapter, PraiseEvent event) {
        // The loop does not stop at the first match, so every item with the event's diId is
        // updated and redrawn.
        List<KankanData> list = mAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            KankanData k = list.get(i);
            if (StringUtils.equals(k.getDiId(), event.getaDiId())) {
                // The count moves by one locally; no server value is read.
                if (event.isPraise()) {
                    k.setHavePraise("Y");
                    k.setPraiseCnt(k.getPraiseCnt() + 1);
                } else {
                    k.setHavePraise("N");
                    k.setPraiseCnt(k.getPraiseCnt() - 1);
                }
                // 找到了 直接更新UI
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 点赞取消点赞
     *
     * @param kankanData
     * @param baseQuickAdapte
     */
    @Override
    public void praiseLike(final KankanData kankanData, final BaseQuickAdapter baseQuickAdapte, final int position) {
        // Action 1 is like and 2 is unlike, chosen from the item's current state. The item changes
        // only after the server call succeeds.
        String diId = kankanData.getDiId();
        int action = 1;// 默认是点赞

        // Any value other than "Y", including null or empty, counts as not liked yet.
        if (!TextUtils.isEmpty(kankanData.getHavePraise()) && kankanData.getHavePraise().equals("Y")) {
            action = 2;// 已经点赞过 就是取消点赞
        }

        Map<String, String> map = new HashMap<>();
        map.put("diId", diId);
        map.put("action", String.valueOf(action));

        // A final copy is needed because the callback captures it.
        final int finalAction = action;
        addDisposable(mApiService.diarypraise(map),
                new ResponseSubscriber<Object>(mActivity, new ApiCallback<Object>() {

                    @Override
                    public void onNext(Object object) {
                        // The item is changed in place and only its row is redrawn.
                        if (finalAction == 1) {
                            // 点赞
                            kankanData.setHavePraise("Y");
                            kankanData.setPraiseCnt(kankanData.getPraiseCnt() + 1);
                        } else {
                            kankanData.setHavePraise("N");// 取消点赞
                            kankanData.setPraiseCnt(kankanData.getPraiseCnt() - 1);
                        }
                        // 不用更新数据源 默认已经复制进去了
                        baseQuickAdapte.notifyItemChanged(position);

                    }
                }, true));
    }

    @Override
    public void rxProcessLogic(final boolean isRefresh) {

        // processLogic runs on the io scheduler and its result is handled on the main thread.
        addDisposable(Observable.create(new ObservableOnSubscribe<List<String>>() {

            @Override

            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                // Emits exactly one list per subscription.
                e.onNext(processLogic(isRefresh));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>() {

            @Override
            public void accept(List<String> list) throws Exception {
                // An empty batch is not requested. getData first checks whether another record page
                // has to be fetched.
                if (list.size() > 0) {
                    getDataByIds(list, isRefresh);
                } else {
                    getData(isRefresh);
                }

            }
        }));
    }

    /**
     * The ids go as one JSON array string in the "diaryIds" field, for example ["12","40"].
     */
    private void getDataByIds(List<String> list, final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("diaryIds", new Gson().toJson(list));

        addDisposable(mApiService.getDataByIds(map),
                new ResponseSubscriber<Kankan>(mActivity, new ApiCallback<Kankan>() {

                    @Override
                    public void onNext(Kankan kankan) {
                        // A null body is ignored and the view is not told.
                        if(kankan!=null){
                            mView.loadSuccess(isRefresh, kankan);
                        }


                    }
                }) {
                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        mView.processError("getDataByIds");
                    }
                });

    }

    /**
     * 依照阶段获得可以用的id
     *
     * @param indexLv
     * @param stageList 取档id使用 虽然没必要一起传
     * @param recordList
     * @return
     */
    private String getUseIds(String indexLv, List<Stage> stageList, List<Record> recordList) {
        // The first stage whose name equals the order entry starts the walk. No match gives null,
        // which processLogic logs and skips.
        for (int i = 0; i < stageList.size(); i++) {
            Stage stage = stageList.get(i);
            if (StringUtils.equals(indexLv, stage.getStage())) {
                return getDataIdsByStage(stage, stageList, recordList);
            }
        }
        LogUtils.e("getUseIds获取id为空");
        return null;
    }

    /**
     * 首次获取id 还是依据阶
     *
     * @param stage
     * @param stageList
     * @param recordList
     * @return
     */
    // 通过阶 获取可用的id
    private String getDataIdsByStage(Stage stage, List<Stage> stageList, List<Record> recordList) {
        // Returns the first id in this stage that historyMap lacks. Unlike records, the stage list
        // keeps its ids. If every id was seen, the walk moves on to the next node.
        List<String> list = stage.getDiaryIds();
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i);
            // 判断是否含有这个id 判断Value值
            if (!historyMap.containsValue(id)) {// 不包含 代表这是新的id 可用
                // Marking the id before returning stops later entries in the same batch from
                // picking it again.
                historyMap.put(HISTORYKEY + id, id);//放Value做判断的value
                return id;
            }
        }
        // 如果走到这里 代表顺序内id已经被看过了 需要继续往下取阶id
        String suffixType = stage.getSuffixType();// "1"：阶; "2"：档
        String suffixId = stage.getSuffixId();// 下一个节点的值 如果为阶 对应的是stage 为档 对应的是lv
        LogUtils.e("阶里面suffixType-->" + suffixType + "suffixId-->" + suffixId);
        // Suffix "1" looks up a stage by its stage name and "2" looks up a record by its lv; any
        // other type ends the chain with null.
        if (StringUtils.equals("1", suffixType)) {
            // 代表下一个是阶 取阶id
            Stage nextStage = getNextStage(suffixId, stageList);
            if (nextStage != null) {
                return getDataIdsByStage(nextStage, stageList, recordList);// 代表有下一个阶 自递归 传阶 直到找到可用的id
            } else {
                LogUtils.e("后置节点为阶 没有后置节点 此时id无法找到返回id为null");
                return null;
            }
        } else if (StringUtils.equals("2", suffixType)) {
            // 代表下一个是档 取档id
            Record nextRecord = getNextRecord(suffixId, recordList);
            if (nextRecord != null) {
                return getDataIdsByRecord(nextRecord, stageList, recordList);// 代表有下一个档 递归 传档 直到找到可用的id
            } else {
                LogUtils.e("后置节点为档 没有后置节点 此时id无法找到返回id为null");
                return null;
            }
        }
        return null;
    }

    /**
     * 通过档获取可用的id
     *
     * @param record
     * @param stageList 取阶id使用
     * @param recordList
     * @return
     */
    private String getDataIdsByRecord(Record record, List<Stage> stageList, List<Record> recordList) {
        // Takes ids from the record and removes them, whether unused or already seen. For ids
        // [a,b,c] with a and b seen: a is removed and i drops back to 0, then b the same way, then
        // c is taken and removed. The list ends empty and c is returned.
        List<String> list = record.getDiaryIds();
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i);
            // 判断是否含有这个id 判断Value值
            if (!historyMap.containsValue(id)) {// 不包含 代表这是新的id 可用
                historyMap.put(HISTORYKEY + id, id);//放Value做判断的value
                // 如果取到了 需要移除这条数据 不然滑动一直取到同样的id
                list.remove(id);
                return id;
            } else {
                list.remove(id);
                i--;// 移除后下一个id落到了i处 不回退会跳过它
                LogUtils.e("档id" + id + "档size--->" + list.size());
            }
        }
        LogUtils.e("档lv" + record.getLv() + "档id" + record.getDiaryIds() + "档size--->" + list.size());
        // Reached only when the record has no ids left, since every id passed was removed.
        String suffixType = record.getSuffixType();// "1"：阶; "2"：档
        String suffixId = record.getSuffixId();// 下一个节点的值 如果为阶 对应的是stage 为档 对应的是lv
        LogUtils.e("档里面suffixType-->" + suffixType + "suffixId-->" + suffixId);
        // 如果走到这里 代表档内id已经被看过了 需要继续往下取后置节点id
        if (StringUtils.equals("1", suffixType)) {
            // 代表下一个是阶 取阶id
            Stage nextStage = getNextStage(suffixId, stageList);
            if (nextStage != null) {
                return getDataIdsByStage(nextStage, stageList, recordList);// 代表有下一个阶 递归 传阶 直到找到可用的id
            } else {
                LogUtils.e("后置节点为阶 没有后置节点 此时id无法找到返回id为null");
                return null;
            }
        } else if (StringUtils.equals("2", suffixType)) {
            // 代表下一个是档 取档id
            Record nextRecord = getNextRecord(suffixId, recordList);
            if (nextRecord != null) {
                return getDataIdsByRecord(nextRecord, stageList, recordList);// 代表有下一个档 自递归 传档 直到找到可用的id
            } else {
                LogUtils.e("后置节点为档 没有后置节点 此时id无法找到返回id为null");
                return null;
            }
        } else {
            // An empty or unknown suffix type ends the chain.
            LogUtils.e("suffixType 不是阶或档 已经是4档了 或者数据出错 此时id无法找到返回id为null");
            return null;
        }

    }

    /**
     * 获取阶节点
     *
     * @param stageId
     * @param stageList
     * @return
     */
    private Stage getNextStage(String stageId, List<Stage> stageList) {
        // A linear search that returns the first stage with a matching name, or null.
        for (int i = 0; i < stageList.size(); i++) {
            Stage stage = stageList.get(i);
            if (StringUtils.equals(stageId, stage.getStage())) {
                return stage;
            }
        }
        return null;
    }

    /**
     * 获取档节点
     *
     * @param recordId
     * @param recordList
     * @return
     */
    private Record getNextRecord(String recordId, List<Record> recordList) {
        // A linear search that returns the first record with a matching lv, or null.
        for (int i = 0; i < recordList.size(); i++) {
            Record record = recordList.get(i);
            if (StringUtils.equals(recordId, record.getLv())) {
                return record;
            }
        }
        return null;
    }

    /**
     * 获取阶逻辑数据
     *
     * @param isReplace 是否是换一个
     * @param isRefresh 是否是下拉刷新
     * @param isFirst 是否是首次进入
     */
    @Override
    public void getStage(final boolean isReplace, final boolean isRefresh, final boolean isFirst) {
        // The stage request sends no parameters.
        HashMap<String, String> map = new HashMap<>();
        // A loading dialog is shown unless this is a replace.
        if (!isReplace) {
            HttpUiTips.showDialog(mActivity, null);
        }

        addDisposable(mApiService.getStageData(map),
                new ResponseSubscriber<StageData>(mActivity, new ApiCallback<StageData>() {

                    @Override
                    public void onNext(StageData stageData) {
                        if (stageData == null) {
                            return;
                        }
                        // The old stages are replaced entirely.
                        stageList = stageData.getStages();
                        // Replace builds from the current records. A first load builds from cached
                        // records if there are any, and otherwise fetches records. Any other case
                        // always fetches records with isRefresh false.
                        if (isReplace) {
                            getData(isRefresh);
                        } else if (isFirst) {
                            // 需要根据 档的缓存是否可用来 看是重新请求还是直接显示缓存
                            if (recordList == null || recordList.size() < 1) {// 缓存不可用

                                // 现在默认是缓存 如果为空了 数据是肯定需要取的 加个获取档
                                // 档取完 取内容 内容取完 再取档 再取内容 直到档到底了
                                getRecord(false, mView.getRecordPageNow());// 不触发刷新
                            } else {
                                // 缓存可用 直接获取内容
                                getData(isRefresh);
                            }

                        } else {

                            // 需要刷新内容 所以不管缓存如何 都进行刷新
                            getRecord(false, mView.getRecordPageNow());
                        }

                    }
                }) {
                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        mView.processError("getStage");
                    }
                });
    }

    /**
     * 初始化顺序
     */
    @Override
    public void initOrder() {
        // The list is cleared first, so repeated calls rebuild it instead of appending. Each
        // character becomes one entry: "1213" gives "1","2","1","3".
        indexList.clear();
        String logincfg = ACache.get(mActivity).getAsString("logincfg");
        LogincfgModel logincfgModel = new Gson().fromJson(logincfg, LogincfgModel.class);
        String hotPageIndex = logincfgModel.hotPageIndex;
        for (int i = 0; i < hotPageIndex.length(); i++) {
            char charAt = hotPageIndex.charAt(i);
            indexList.add(String.valueOf(charAt));

        }
    }

    /**
     * 获取档数据
     */
    @Override
    public void initHistoryRecord() {
        String mRecord = ACache.get(mActivity).getAsString(SAVERECORD);
        int nowPage = 1;
        try {
            // A missing or non-numeric page throws NumberFormatException, which leaves nowPage at
            // 1.
            nowPage = Integer.valueOf(ACache.get(mActivity).getAsString(SAVERECORDPAGENOW));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mView.setRecordPageNow(nowPage);
        try {
            // When no cache exists, Gson returns null, and getData and getStage treat a null list
            // as empty.
            recordList = new Gson().fromJson(mRecord,
                    new TypeToken<List<Record>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();

            // Malformed JSON leaves an empty list instead.
            recordList = new ArrayList<>();
        }
    }

    /**
     * 初始化已看过数据
     */
    @Override
    public void initHistoryMap() {
        String mHistory = ACache.get(mActivity).getAsString(SAVEHISTORYKEY);
        try {
            historyMap = new Gson().fromJson(mHistory,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A missing cache string makes Gson return null, so the map is reset to empty. Malformed
        // JSON keeps the earlier map.
        if (historyMap == null) {
            historyMap = new HashMap<>();
        }

    }

}
