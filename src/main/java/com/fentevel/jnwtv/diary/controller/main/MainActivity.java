/*
 * Drives the diary home screen: a collapsible header holds a horizontal strip of diary books, and
 * below it sits a day-by-day list of entries for the selected book. The presenter loads the books
 * and calls back loadDailySuccess, which picks a book and calls loadDailyList. The diary page then
 * returns through loadDailyListSuccess, which either builds a fresh list or appends a page,
 * depending on isLoadMore. The fields dbiId, page and isLoadMore hold the paging state:
 * loadDailyList resets it and onLoadMoreRequested advances it. EventBus subscribers patch both
 * lists in place when books or entries are saved, edited or deleted elsewhere.
 */
package com.fentevel.jnwtv.diary.controller.main;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.boson.mylibrary.dialog.ProgressDialog;
import com.boson.mylibrary.utils.StringUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.application.MyApplication;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.MsgCount;
import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;
import com.fentevel.jnwtv.diary.common.network.service.ThreadManager;
import com.fentevel.jnwtv.diary.common.utils.AppManager;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.common.utils.jpush.TagAliasBean;
import com.fentevel.jnwtv.diary.common.utils.jpush.TagAliasOperatorHelper;
import com.fentevel.jnwtv.diary.common.view.loadmore.CustomLoadMoreView;
import com.fentevel.jnwtv.diary.controller.calendar.activity.CalendarActivity;
import com.fentevel.jnwtv.diary.controller.editdaily.EditDailyActivity;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;
import com.fentevel.jnwtv.diary.controller.kankan.activity.KanKanActivity;
import com.fentevel.jnwtv.diary.controller.main.adapter.MainAdapter;
import com.fentevel.jnwtv.diary.controller.main.adapter.MainHeadViewAdapter;
import com.fentevel.jnwtv.diary.controller.main.listener.IMainListener;
import com.fentevel.jnwtv.diary.controller.main.presenter.MainPresenter;
import com.fentevel.jnwtv.diary.controller.my.activity.MyActivity;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.fentevel.jnwtv.diary.event.editdaily.EditDailyEvent;
import com.fentevel.jnwtv.diary.event.main.DeleteDailyEvent;
import com.fentevel.jnwtv.diary.event.main.MainHeadEvent;
import com.fentevel.jnwtv.diary.event.main.SaveDailyEvent;
import com.fentevel.jnwtv.diary.event.my.SwitchKankanEvent;
import com.fentevel.jnwtv.diary.event.my.SwitchUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's IMainListener view. It also watches the app bar offset to track the
 * expanded state and acts as the content adapter's load-more listener.
 */
public class MainActivity extends MvpActivity<MainPresenter> implements IMainListener, AppBarLayout.OnOffsetChangedListener, BaseQuickAdapter.RequestLoadMoreListener {
    // 首页列表
    private RecyclerView headRecyclerView;
    // 首页适配器
    private MainHeadViewAdapter aAdapter;
    // AppBarLayout
    private AppBarLayout aAppBarLayout;
    // 主布局
    @BindView(R.id.main_activity_coordinatorLayout)
    CoordinatorLayout mainActivityCoordinatorLayout;
    //头图
    private ImageView mImageView;
    //状态
    private TextView status;
    //标题
    private TextView title;
    //折叠标题栏
    private CollapsingToolbarLayout collapsingToolbarLayout;
    //列表标题
    private FrameLayout toolbar;
    /**
     * Arrow icon that toggles the app bar. onOffsetChanged swaps its drawable to match isExpanded.
     */
    private ImageView open_image;
    // 是否打开
    private boolean isExpanded = false;
    // 主页的recyclerView
    private RecyclerView mContentRecyclerView;
    // 页码
    private int page = 1;
    //用户bookID
    private String dbiId = null;
    //看看开关
    private String hotSwitch;
    /**
     * Entry to the see screen. It is visible unless hotSwitch is "0", in which case tvToday takes
     * its place.
     */
    private LinearLayout seeLinear;
    private TextView tvToday;
    // 我的界面的红点
    private View ivMyRedDot;

    // diarys日志列表
    public List<DailyCoverModel.Diarys> mDiarys;
    // mainAdapter首页适配器
    private MainAdapter mMainAdapter;
    /**
     * Window, in milliseconds, within which a second back press exits the app.
     */
    private static final int TIME_INTERVAL = 2000;
    /**
     * Fallback cut-off date passed to handleDate when the server returns less than a full page.
     */
    public static final String AS_OF_TIME = "2015-01-01";
    /**
     * True while a page after the first is being fetched. loadDailyListSuccess reads it to choose
     * between rebuilding the list and appending to it.
     */
    private boolean isLoadMore = false;

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public boolean useEventBus() {
        // 开启eventBus
        return true;
    }

    /**
     * 双击退出函数
     */
    private long mBackPressedTime;

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores that time. A second press at 11500 ms gives 10000 +
        // 2000 > 11500, so every activity is killed. A press at 12500 ms fails the test and shows
        // the snackbar again.
        if (mBackPressedTime + TIME_INTERVAL > System.currentTimeMillis()) {
            AppManager.getAppManager().killAll();
        } else {
            Snackbar snackbar = Snackbar.make(mainActivityCoordinatorLayout, R.string.quit_twice_confirm, Snackbar.LENGTH_LONG)
                    .setAction(R.string.click_quit, view -> AppManager.getAppManager().killAll());
            // 获取snackbar的view
            Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
            // 设置背景颜色
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.app_main_color));
            //检索到该视图的文本，通过设置它改变它的颜色。
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            // The snackbar's own text and action views are recolored white so they stand out on
            // the app main color background.
            TextView actionView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
            int color = ContextCompat.getColor(this, android.R.color.white);
            textView.setTextColor(color);
            actionView.setTextColor(color);
            // 显示
            snackbar.show();
            // The time is stored only when the snackbar is shown, so every press outside the
            // window restarts it.
            mBackPressedTime = System.currentTimeMillis();
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }


    /**
     * getExtra must run before checkKankanSwitch, which reads hotSwitch. checkKankanSwitch must
     * run after proxyView, because seeLinear and tvToday are assigned there.
     */
    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        // 读取看看开关
        getExtra();
        //加载用户数据
        loadData();
        //绑定推送别名
        setJPushAlias();
        //初始化View
        proxyView();
        // 事件代理
        proxyEvent();
        // 获取最新消息
        mPresenter.getMsgCount();
        mPresenter.checkVersions();
        //检查看看开关
        checkKankanSwitch();

    }

    private void getExtra() {
        hotSwitch = UserInfoUtils.getInstance().getHotSwitch();
    }

    /**
     * Only one of the two bottom entries is visible at a time. When hotSwitch is "0", the today
     * label replaces the see entry. Any other value, including null, shows the see entry.
     */
    private void checkKankanSwitch() {
        // 看看开关
        if ("0".equals(hotSwitch)) {
            seeLinear.setVisibility(View.INVISIBLE);
            tvToday.setVisibility(View.VISIBLE);
        } else {
            seeLinear.setVisibility(View.VISIBLE);
            tvToday.setVisibility(View.INVISIBLE);
        }
    }

    private void loadData() {
        // 加载日记本
        mPresenter.loadDiary();
    }

    private void setJPushAlias() {
        // 设置推送的别名
        UserInfoUtils userInfoUtils = UserInfoUtils.getInstance();
        // An alias is registered only for a user whose serial is non-empty. Otherwise no push
        // alias request is made.
        if (!TextUtils.isEmpty(userInfoUtils.getUserSn())) {
            TagAliasBean tagAliasBean = new TagAliasBean();
            tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;// 设置别名
            tagAliasBean.alias = userInfoUtils.getUserSn(); // 别名
            tagAliasBean.isAliasAction = true;
            // The shared static sequence is incremented before the call, so each request is sent
            // with a number not used before.
            TagAliasOperatorHelper.sequence++;
            TagAliasOperatorHelper.getInstance().handleAction(MyApplication.getInstance(), TagAliasOperatorHelper.sequence, tagAliasBean);
        }
    }

    /**
     * EventBus dispatches by parameter type, so this method and the MsgCount overload below are
     * separate subscriptions, both delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserInfo(SwitchKankanEvent switchKankanEvent) {
        hotSwitch = switchKankanEvent.getHotSwitch();
        // 看看开关
        checkKankanSwitch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserInfo(MsgCount msgCount) {
        if (msgCount != null) {
            updateMsgRedDot(msgCount);
        }
    }

    private void proxyEvent() {
        // 日历
        findViewById(R.id.iv_calendar).setOnClickListener(v -> {
            // The calendar needs a selected book, so taps made before loadDailyList has set dbiId
            // do nothing.
            if (dbiId != null)
                CalendarActivity.launch(mContext, dbiId);
        });

        // 我的
        findViewById(R.id.me_linear).setOnClickListener(v -> {
            startActivity(new Intent(mContext, MyActivity.class));
        });
        // 打开与关闭状态查看
        // 上图标的初始化
        open_image = (ImageView) findViewById(R.id.open_image);
        open_image.setOnClickListener(v -> {
            // isExpanded is kept current by onOffsetChanged, so each tap flips the bar to the
            // opposite of its present state.
            aAppBarLayout.setExpanded(!isExpanded);
        });
        //标题栏
        toolbar = (FrameLayout) findViewById(R.id.tb_main);
        if (toolbar != null) {
            toolbar.setOnClickListener(v -> {
                aAppBarLayout.setExpanded(!isExpanded);
            });
        }
        // 日志
        findViewById(R.id.editor_linear).setOnClickListener(v -> {
            // Today's entry opens read-only when the first row is dated today, has type HAVE_DAILY
            // and carries a non-empty diId. Example: a first row dated today with diId "x" opens
            // the reader for "x". A first row without a diId opens the editor for the current book
            // instead.
            if (mMainAdapter != null && mMainAdapter.getData() != null && mMainAdapter.getData().size() > 0 &&
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(mMainAdapter.getData().get(0).diaryDt)&&
                    mMainAdapter.getData().get(0).type==DailyCoverModel.Diarys.HAVE_DAILY&&
                    !TextUtils.isEmpty(mMainAdapter.getData().get(0).diId))
                ReadEditorActivity.launch(this, mMainAdapter.getData().get(0).diId, true);
            else if (dbiId != null)
                EditorActivity.launch(this, dbiId);
        });

        // 看看
        findViewById(R.id.see_linear).setOnClickListener(v -> {
            startActivity(new Intent(mContext, KanKanActivity.class));
        });

        // 今天
        findViewById(R.id.tv_today).setOnClickListener(v -> {
            if (dbiId != null)
                CalendarActivity.launch(mContext, dbiId);
        });
    }

    /**
     * 初始化View
     */
    private void proxyView() {
        // 设置标题
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        //获取用户头图
        mImageView = (ImageView) findViewById(R.id.background_image);
        //改变用户状态
        status = (TextView) findViewById(R.id.status);
        if (status != null) {
            status.setOnClickListener(v -> {
                // Edits whichever book the header adapter reports as selected. Taps are ignored
                // until loadDailySuccess has created the adapter.
                if (aAdapter != null)
                    EditDailyActivity.launch(this, aAdapter.getSelectItem());
            });
        }
        //标题
        title = (TextView) findViewById(R.id.title);
        //列表容器
        headRecyclerView = (RecyclerView) findViewById(R.id.headRecyclerView);
        //设置布局管理器，横向
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The book strip scrolls horizontally, while the content list below keeps the default
        // vertical layout.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headRecyclerView.setLayoutManager(layoutManager);
        //主页recyclerView
        mContentRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mContentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setTitle("");
        // The strip stays hidden until the bar first reaches full expansion. onOffsetChanged shows
        // it then and never hides it again.
        headRecyclerView.setVisibility(View.GONE);
        aAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        //默认收起
        aAppBarLayout.setExpanded(false, false);
        aAppBarLayout.addOnOffsetChangedListener(this);
        collapsingToolbarLayout.setExpandedTitleTextColor(ColorStateList.valueOf(Color.parseColor("#ffffff")));
        //看看
        seeLinear = (LinearLayout) findViewById(R.id.see_linear);
        // 今天
        tvToday = (TextView) findViewById(R.id.tv_today);
        //我的红点
        ivMyRedDot = findViewById(R.id.iv_my_red_dot);

        // 今天的日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String currentDate = simpleDateFormat.format(new Date());
        tvToday.setText(StringUtils.getInstance().setText(currentDate));
        // 日志列表
        mDiarys = new ArrayList<>();
    }

    /**
     * AppBarLayout状态改变监听
     * verticalOffset为偏移的距离
     * 置0时为展开状态
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded. Any other value, including partway through a drag,
        // counts as collapsed, so the status label reappears as soon as the bar moves.
        if (verticalOffset == 0) {
            headRecyclerView.setVisibility(View.VISIBLE);
            isExpanded = true;
            status.setVisibility(View.GONE);
            open_image.setBackgroundResource(R.drawable.bottom_icon_);
        } else {
            //设置为收缩状态
            isExpanded = false;
            status.setVisibility(View.VISIBLE);
            open_image.setBackgroundResource(R.drawable.top_icon_);
        }
    }

    @Override
    public void loadDailySuccess(UserDiaryListModel userDiaryListModel) {
        // A null result leaves the header untouched. A null book list is treated as empty so the
        // add item can still be appended.
        if (userDiaryListModel == null)
            return;

        if (userDiaryListModel.diaryBooks == null)
            userDiaryListModel.diaryBooks = new ArrayList<>();

        // 区分itemView
        for (int i = 0; i < userDiaryListModel.diaryBooks.size(); i++) {
            // Every book from the server is marked HAVE_DAILY so the adapter can tell it apart
            // from the add item appended below.
            userDiaryListModel.diaryBooks.get(i).type = UserDiaryListModel.DiaryBooksEntity.HAVE_DAILY;
        }

        // 默认选中的日记本
        String selectDbiId = null;
        // 最后一次访问
        if (!TextUtils.isEmpty(userDiaryListModel.lastVisitDbiId)) { // 最后一次访问不为空
            // The last visited book is selected only if it is still in the list, otherwise the
            // first book is. Example: with books A and B, a last visit of B selects B, and a last
            // visit of C selects A. With no books, nothing is selected.
            for (int i = 0; i < userDiaryListModel.diaryBooks.size(); i++) {
                if (userDiaryListModel.lastVisitDbiId.equals(userDiaryListModel.diaryBooks.get(i).dbiId))
                    selectDbiId = userDiaryListModel.lastVisitDbiId;

            }
            // 设置默认显示项
            if (selectDbiId == null && userDiaryListModel.diaryBooks.size() > 0)
                selectDbiId = userDiaryListModel.diaryBooks.get(0).dbiId;
        } else if (userDiaryListModel.diaryBooks.size() > 0) {
            selectDbiId = userDiaryListModel.diaryBooks.get(0).dbiId;
        }

        // 新建日记本项
        UserDiaryListModel.DiaryBooksEntity createDiaryBook = new UserDiaryListModel.DiaryBooksEntity();
        // The add item goes at the end after the selection is made, so it is never picked as the
        // default book.
        createDiaryBook.type = UserDiaryListModel.DiaryBooksEntity.ADD_DAILY;
        userDiaryListModel.diaryBooks.add(createDiaryBook);

        // adapter
        aAdapter = new MainHeadViewAdapter(userDiaryListModel.diaryBooks);
        // The callback's flag separates a tap on a book's settings, which opens the book editor,
        // from a plain tap, which switches the header and content list to that book.
        aAdapter.setIMainHeadOnClick((diaryBooksEntity, isSetting) -> {
            if (isSetting) { // 设置回调
                EditDailyActivity.launch(this, diaryBooksEntity);
            } else { // 右侧布局展开回调
                proxyStateTextView(diaryBooksEntity);
                // 加载主页列表数据
                loadDailyList(diaryBooksEntity.dbiId);
            }
        });
        headRecyclerView.setAdapter(aAdapter);

        // 改变状态文字
        setStateTextView(userDiaryListModel.diaryBooks, selectDbiId);

        // 加载主页列表数据
        loadDailyList(selectDbiId);

    }

    /**
     * Refreshes the header for the book whose id matches. Entries with a null id, such as the add
     * item, are skipped, and a null id selects nothing.
     */
    private void setStateTextView(List<UserDiaryListModel.DiaryBooksEntity> diaryBooksEntityList, String dbiId) {
        if (diaryBooksEntityList == null || dbiId == null)
            return;
        for (int i = 0; i < diaryBooksEntityList.size(); i++) {
            if (diaryBooksEntityList.get(i) == null || diaryBooksEntityList.get(i).dbiId == null)
                continue;
            if (diaryBooksEntityList.get(i).dbiId.equals(dbiId)) {
                proxyStateTextView(diaryBooksEntityList.get(i));
            }
        }
    }

    private void proxyStateTextView(UserDiaryListModel.DiaryBooksEntity diaryBooksEntity) {
        String state = "";
        // Maps the access code to its label: "1" is private, "2" is anonymous public and "3" is
        // public. Any other code leaves the status blank.
        if ("1".equals(diaryBooksEntity.accessRight)) {
            state = "私密";
        } else if ("2".equals(diaryBooksEntity.accessRight)) {
            state = "匿名公开";
        } else if ("3".equals(diaryBooksEntity.accessRight)) {
            state = "公开";
        }
        status.setText(state);
        title.setText(diaryBooksEntity.diaryBookName);
        LoadImageUtils.load(mImageView, diaryBooksEntity.diaryBookBackgroundImgUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateAdapter(SaveDailyEvent event) {
        // 刷新主页某项数据
        if (mMainAdapter == null || mMainAdapter.getData() == null)
            return;

        // 比较更新的数据
        List<DailyCoverModel.Diarys> mData = mMainAdapter.getData();
        // Rows are matched by date, not by id, so a newly saved entry replaces the empty
        // placeholder for its day. Only the first row with that date is updated.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).diaryDt != null && event.getDiarys().diaryDt != null &&
                    mData.get(i).diaryDt.equals(event.getDiarys().diaryDt)) {
                event.getDiarys().type = DailyCoverModel.Diarys.HAVE_DAILY;
                // The saved copy takes over the row but keeps the praise count already shown, so
                // saving does not reset it.
                event.getDiarys().praiseCnt = mMainAdapter.getData().get(i).praiseCnt;
                mMainAdapter.getData().set(i, event.getDiarys());
                mMainAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateAdapter(EditDailyEvent event) {
        if (event.getDbiId() == null || aAdapter == null || aAdapter.getData() == null)
            return;
        // Removes the edited book from the strip. When it was the selected book and others remain,
        // the first one left becomes the selection and its diary list is reloaded.
        for (int i = 0; i < aAdapter.getData().size(); i++) {
            if (event.getDbiId().equals(aAdapter.getData().get(i).dbiId)) {
                String deleteDbiId = aAdapter.getData().get(i).dbiId;
                aAdapter.getData().remove(i);
                aAdapter.notifyItemRemoved(i);
                // 如果删除的项为选中项
                if (!TextUtils.isEmpty(aAdapter.getDbiId()) && aAdapter.getDbiId().equals(deleteDbiId) &&
                        aAdapter.getData() != null && aAdapter.getData().size() > 0) {
                    aAdapter.setDbiId(aAdapter.getData().get(0).dbiId);
                    proxyStateTextView(aAdapter.getData().get(0));
                    loadDailyList(aAdapter.getData().get(0).dbiId);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateAdapter(DeleteDailyEvent event) {
        // 删除某项数据
        if (mMainAdapter == null || mMainAdapter.getData() == null || event.getId() == null)
            return;
        for (int i = 0; i < mMainAdapter.getData().size(); i++) {
            // A deleted entry is not removed from the list. Its row becomes a NO_HAVE_DAILY
            // placeholder that keeps the same date, so the day-by-day sequence has no gaps.
            if (mMainAdapter.getData().get(i).diId != null && event.getId().equals(mMainAdapter.getData().get(i).diId)) {
                DailyCoverModel.Diarys item = new DailyCoverModel.Diarys();
                item.type = DailyCoverModel.Diarys.NO_HAVE_DAILY;
                item.diaryDt = mMainAdapter.getData().get(i).diaryDt;
                mMainAdapter.getData().set(i, item);
                mMainAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateData(SwitchUserInfo event) {
        // A user switch reloads the whole book strip, which in turn picks a book and reloads the
        // diary list.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateHeadAdapter(MainHeadEvent event) {
        // 刷新主head页面，编辑或新建
        if (aAdapter == null || event == null || aAdapter.getData() == null)
            return;
        List<UserDiaryListModel.DiaryBooksEntity> userDiaryList = aAdapter.getData();

        boolean isExit = false;
        // Updates the book in place when its id is already in the strip. Items with no id, or an
        // event without a book id, are skipped by the continue.
        for (int i = 0; i < userDiaryList.size(); i++) {
            if (userDiaryList.get(i) == null || TextUtils.isEmpty(userDiaryList.get(i).dbiId) ||
                    event.getDiaryBooksEntity() == null || event.getDiaryBooksEntity().diaryBookInfo == null ||
                    TextUtils.isEmpty(event.getDiaryBooksEntity().diaryBookInfo.dbiId))
                continue;

            if (userDiaryList.get(i).dbiId.equals(event.getDiaryBooksEntity().diaryBookInfo.dbiId)) {
                isExit = true;
                event.getDiaryBooksEntity().diaryBookInfo.type = UserDiaryListModel.DiaryBooksEntity.HAVE_DAILY;
                userDiaryList.set(i, event.getDiaryBooksEntity().diaryBookInfo);
                aAdapter.notifyDataSetChanged();
                LoadImageUtils.load(mImageView, event.getDiaryBooksEntity().diaryBookInfo.diaryBookBackgroundImgUrl);
                status.setText(switchAccess(event.getDiaryBooksEntity().diaryBookInfo.accessRight));
                title.setText(event.getDiaryBooksEntity().diaryBookInfo.diaryBookName);
            }
        }

        // With no id match, the book is treated as newly created. It goes to the front of the
        // strip, becomes the header's book, and has its diary list loaded.
        if (!isExit) { //新建本子
            event.getDiaryBooksEntity().diaryBookInfo.type = UserDiaryListModel.DiaryBooksEntity.HAVE_DAILY;
            userDiaryList.add(0, event.getDiaryBooksEntity().diaryBookInfo);
            aAdapter.notifyDataSetChanged();
            LoadImageUtils.load(mImageView, event.getDiaryBooksEntity().diaryBookInfo.diaryBookBackgroundImgUrl);
            status.setText(switchAccess(event.getDiaryBooksEntity().diaryBookInfo.accessRight));
            ToastUtils.show("创建成功");
            title.setText(event.getDiaryBooksEntity().diaryBookInfo.diaryBookName);
            proxyStateTextView(event.getDiaryBooksEntity().diaryBookInfo);
            // 加载主页列表数据
            loadDailyList(event.getDiaryBooksEntity().diaryBookInfo.dbiId);
        }

    }


    /**
     * Uses the same code-to-label mapping as proxyStateTextView but returns the label instead of
     * setting it.
     */
    private String switchAccess(String accessRight) {
        String state = "";
        if ("1".equals(accessRight)) {
            state = "私密";
        } else if ("2".equals(accessRight)) {
            state = "匿名公开";
        } else if ("3".equals(accessRight)) {
            state = "公开";
        }
        return state;
    }

    @Override
    public void loadDailyListSuccess(DailyCoverModel dailyCoverModel) {
        // isLoadMore is false after loadDailyList and true after onLoadMoreRequested, so the same
        // presenter callback serves both the first page and later pages.
        if (!isLoadMore) { // 不是分页则为列表首次加载
            proxyLoadView(dailyCoverModel);
        } else { // 分页加载
            proxyLoadMoreView(dailyCoverModel);
        }
    }

    private void proxyLoadMoreView(DailyCoverModel dailyCoverModel) {
        // An empty page ends paging without changing the rows already shown.
        if (dailyCoverModel == null || dailyCoverModel.diarys == null || dailyCoverModel.diarys.size() == 0) {
            // 加载更多结束
            mMainAdapter.loadMoreEnd();
            return;
        }

        String asOfDate;
        // Both sizes arrive as strings and must be numeric, or parseInt throws. Example: pageSize
        // "10" and currentSize "10" leaves paging open with the last returned date as the cut-off.
        // A currentSize of "7" ends paging and uses AS_OF_TIME.
        if (Integer.parseInt(dailyCoverModel.currentSize) == Integer.parseInt(dailyCoverModel.pageSize)) { // 满页，可能还有更多
            mMainAdapter.loadMoreComplete();
            asOfDate = dailyCoverModel.diarys.get(dailyCoverModel.diarys.size() - 1).diaryDt;
        } else {
            mMainAdapter.loadMoreEnd();
            asOfDate = AS_OF_TIME;
        }

        // 起始日期
        String startDate;
        if (mMainAdapter.getData() != null && mMainAdapter.getData().size() != 0) { // 分页加载
            // The next page starts the day before the last date already shown (a closing year
            // separator has none), so no day appears twice when the new rows are appended.
            int last = mMainAdapter.getData().size() - 1;
            if (mMainAdapter.getData().get(last).type == DailyCoverModel.Diarys.ACROSS_YEARS) last--;
            // The rows passed to addData come from handleDate, given the server's diaries, the
            // computed start date and the cut-off.
            startDate = Utils.getDayBefore(mMainAdapter.getData().get(last).diaryDt);
        } else { // 首次加载
            // 开始时间为当前时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            startDate = format.format(new Date());
        }
        //加载更多
        mMainAdapter.addData(mPresenter.handleDate(dailyCoverModel.diarys, startDate, asOfDate));
    }

    private void proxyLoadView(DailyCoverModel dailyCoverModel) {
        // When the book has no diaries at all, rows from today back to AS_OF_TIME are built with
        // the two-argument handleDate, and load-more is disabled.
        if (dailyCoverModel == null || dailyCoverModel.diarys == null || dailyCoverModel.diarys.size() == 0) {
            // 数据显示加载弹窗
            ProgressDialog dialog = new ProgressDialog(this, R.style.CustomHttpWaitDialog, "数据加载中...");
            dialog.setCancelable(false);
            dialog.show();
            // 处理数据
            ThreadManager.getCachedThreadPool().run(() -> {
                // The work is handed to ThreadManager's cached pool. Creating the adapter and
                // dismissing the dialog are posted back with runOnUiThread, because views may only
                // be touched on the UI thread.
                mDiarys = mPresenter.handleDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AS_OF_TIME);
                runOnUiThread(() -> {
                    mMainAdapter = new MainAdapter(mDiarys);
                    mMainAdapter.setDbiId(dbiId);
                    mMainAdapter.setEnableLoadMore(false);
                    mContentRecyclerView.setAdapter(mMainAdapter);
                    // 取消弹窗
                    dialog.dismiss();
                });

            });

            return;
        }

        // A fresh adapter replaces the old one on every first-page load, so rows from the
        // previously selected book never carry over.
        mMainAdapter = new MainAdapter(new ArrayList<>());
        mMainAdapter.setDbiId(dbiId);
        // 设置截止时间
        String asOfDate;
        // Load-more is wired only for a full first page. A shorter page shows everything down to
        // AS_OF_TIME and disables paging.
        if (Integer.parseInt(dailyCoverModel.currentSize) == Integer.parseInt(dailyCoverModel.pageSize)) { // 满页，可能还有更多
            mMainAdapter.setEnableLoadMore(true);
            mMainAdapter.setLoadMoreView(new CustomLoadMoreView());
            mMainAdapter.setOnLoadMoreListener(this, mContentRecyclerView);
            asOfDate = dailyCoverModel.diarys.get(dailyCoverModel.diarys.size() - 1).diaryDt;
        } else {
            mMainAdapter.setEnableLoadMore(false);
            asOfDate = AS_OF_TIME;
        }

        ProgressDialog dialog = new ProgressDialog(this, R.style.CustomHttpWaitDialog, "数据加载中...");
        dialog.setCancelable(false);
        dialog.show();
        // 处理数据
        ThreadManager.getCachedThreadPool().run(() -> {
            // Rows start from Utils.getToday and run down to the cut-off. The adapter receives
            // them only back on the UI thread, and only then is it attached to the list.
            mDiarys = mPresenter.handleDate(dailyCoverModel.diarys, Utils.getToday(), asOfDate);

            runOnUiThread(() -> {
                // 刷新列表数据
                mMainAdapter.setNewData(mDiarys);
                mContentRecyclerView.setAdapter(mMainAdapter);
                // 取消弹窗
                dialog.dismiss();
            });
        });
    }

    /**
     * 修改未读消息
     */
    @Override
    public void updateMsgRedDot(MsgCount msgCount) {
        // The dot shows when notifications and collections together are above zero. Example: 0
        // notifications plus 2 collections shows it, and 0 plus 0 hides it.
        if (msgCount.getNotifyMsgCount() + msgCount.getCollectMsgCount() > 0) {
            ivMyRedDot.setVisibility(View.VISIBLE);
        } else {
            ivMyRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * 加载日记列表
     *
     * @param lastDbId 日记本ID
     */
    private void loadDailyList(String lastDbId) {
        // Switching books resets the paging state, so the next loadDailyListSuccess rebuilds the
        // list rather than appending to it.
        dbiId = lastDbId;
        aAdapter.setDbiId(dbiId);
        isLoadMore = false;
        // 新列表从第一页开始
        page = 1;
        // 加载日记列表
        if (!TextUtils.isEmpty(lastDbId)) {
            // Only a non-empty book id is requested from the presenter. An empty one clears the
            // existing list instead, if one exists.
            mPresenter.loadDailyList(lastDbId, page);
        } else if (mMainAdapter != null) {
            // No book left (the last one deleted): its days go too.
            mMainAdapter.setNewData(null);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // The flag must be set before the request so that its callback appends the page. The
        // request uses the current dbiId and the next page number.
        isLoadMore = true;
        // 页码加一
        page = page + 1;
        mPresenter.loadDailyList(dbiId, page);
    }

}
