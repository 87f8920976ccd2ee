/*
 * Does the splash screen's background work: fetches the startup config, logs in by token or device
 * ID, runs the welcome fade and picks a cached welcome image. logincfg stores the config, merges
 * its start page into a saved list of at most two entries in shared preferences, and downloads the
 * image into ACache. resolveWelcomePage later reads that list and cache. Results go to the view as
 * loginCfgSuccess, loginSuccess or animationEnd, or as loadFail on a request failure. Success
 * responses with null data produce no callback.
 */
package com.fentevel.jnwtv.diary.controller.launch.presenter;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.boson.mylibrary.acache.ACache;
import com.boson.mylibrary.utils.DateUtils;
import com.boson.mylibrary.utils.DeviceIdUtils;
import com.boson.mylibrary.utils.SPUtils;
import com.boson.mylibrary.utils.Utils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.logincfg.StartPage;
import com.fentevel.jnwtv.diary.common.bean.user.UserData;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.common.network.glide.GlideApp;
import com.fentevel.jnwtv.diary.common.network.response.ResponseSubscriber;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoSaveUtils;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.launch.activity.LaunchActivity;
import com.fentevel.jnwtv.diary.controller.launch.contract.LaunchContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchPresenterImpl extends BasePresenter<LaunchContract.View> implements LaunchContract.Presenter {
    private CountDownTimer mCountDownTimer;

    public LaunchPresenterImpl(LaunchContract.View view) {
        super(view);
    }

    @Override
    public void login() {
        // An empty or missing stored token selects device login.
        if (TextUtils.isEmpty(UserInfoUtils.getInstance().getUserToken())) {
            loginByDevice();
        } else {
            loginByToken();
        }
    }

    @Override
    public void ImAnimation(ImageView ivWelcome) {
        // Fades from 10% to full opacity over ANIMATION_TIME (2000 ms).
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(LaunchActivity.ANIMATION_TIME);
        ivWelcome.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips the callback when no view is attached.
                if (null != mView) {
                    mView.animationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void loginByDevice() {
        Map<String, String> params = new HashMap<>();
        // The device's unique ID, sent as clientDeviceNo, is the only login parameter.
        String androidid = DeviceIdUtils.getUniqueID(mActivity);
        params.put("clientDeviceNo", androidid);
        addDisposable(mApiService.loginByDevice(params), new ResponseSubscriber<UserData>(mActivity, data -> {
            // User info is saved before the view navigates on it; a response without user info
            // leaves the view with no callback.
            if (data != null && data.getUserInfo() != null) {
                saveUserInfo(data.getUserInfo());
                mView.loginSuccess(data.getUserInfo());
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                // Base handling runs first, then loadFail lets the view show its network dialog.
                super.onFailure(code, msg);
                mView.loadFail(code, msg);
            }
        });
    }

    @Override
    public void loginByToken() {
        HashMap<String, String> params = new HashMap<>();
        addDisposable(mApiService.loginByToken(params), new ResponseSubscriber<UserData>(mActivity, data -> {
            if (data != null && data.getUserInfo() != null) {
                saveUserInfo(data.getUserInfo());
                mView.loginSuccess(data.getUserInfo());
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                mView.loadFail(code, msg);
            }
        });
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        UserInfoSaveUtils.saveUserInfo(mActivity, userInfo);
    }

    @Override
    public void clearKankanSaveHistory() {
        // Deletes the entry saved in ACache under that key; errors are printed and swallowed so
        // startup continues.
        try {
            ACache.get(mActivity)
                    .remove("com.fentevel.jnwtv.diary.controller.kankan.presenter.KanKanPresenterImpl.SAVEDATA_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resolveWelcomePage(ImageView ivWelcome) {
        // The default image is set first so every early return leaves it showing.
        ivWelcome.setImageResource(R.mipmap.app_launcher_img);
        String savedJson = getWelcomeImgUrlJson();
        if (TextUtils.isEmpty(savedJson)) {
            return;
        }
        String imgUrl = null;
        List<StartPage> startPages;
        Gson gson = new Gson();
        startPages = gson.fromJson(savedJson, new TypeToken<ArrayList<StartPage>>() {
        }.getType());
        long currentTimeMillis = System.currentTimeMillis();
        // Entries are newest first, so the first whose update time is not in the future is chosen;
        // e.g. with [C due tomorrow, A due last week], A is shown.
        for (int index = 0; index < startPages.size(); index++) {
            StartPage startPage = startPages.get(index);
            long timestamp = DateUtils.getTimestamp(startPage.getUpdateDate(), "yyyy-MM-dd HH:mm:ss");
            if (currentTimeMillis >= timestamp) {
                imgUrl = startPage.getImgUrl();
                break;
            }
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ACache acache = ACache.get(mActivity);
        // Only an image already in ACache is shown; a URL not yet downloaded keeps the default.
        Bitmap bitmap = acache.getAsBitmap(imgUrl);
        if (null != bitmap) {
            ivWelcome.setImageBitmap(bitmap);
            // Starts transparent and fades to opaque over 800 ms.
            ivWelcome.setAlpha(0.0f);
            ivWelcome.animate().alpha(1.0f).setDuration(800).start();
        }
    }

    public void setWelcomeImgUrlJson(String welcomeImgUrlJson) {
        // Both accessors use the StartPage preferences file and one key; callers test the result
        // with TextUtils.isEmpty, which treats null and empty alike.
        SPUtils spUtils = SPUtils.getInstance("StartPage");
        spUtils.put("key_welcome_img_json", welcomeImgUrlJson);

    }

    public String getWelcomeImgUrlJson() {
        SPUtils spUtils = SPUtils.getInstance("StartPage");
        return spUtils.getString("key_welcome_img_json");
    }

    public void logincfg() {
        HashMap<String, String> params = new HashMap<>();
        addDisposable(mApiService.logincfg(params), new ResponseSubscriber<LogincfgModel>(mActivity, logincfgModel -> {
            // A null model gives no callback, so neither login nor navigation follows.
            if (logincfgModel != null) {
                AppSetting.putConfig(mActivity, logincfgModel);
                // The config is stored and the welcome list updated before loginCfgSuccess
                // triggers login.
                configWelcome(logincfgModel);
                mView.loginCfgSuccess(logincfgModel);
            }
        }) {
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                mView.loadFail(code, msg);
            }
        });
    }

    private void configWelcome(LogincfgModel logincfgModel) {
        StartPage startPage = logincfgModel.startPage;
        String savedJson = getWelcomeImgUrlJson();
        List<StartPage> startPages;

        // With no saved JSON the list starts empty, and it is written back as an empty JSON array
        // if no page is added.
        if (TextUtils.isEmpty(savedJson)) {
            startPages = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            startPages = gson.fromJson(savedJson, new TypeToken<ArrayList<StartPage>>() {
            }.getType());
        }
        if (null != startPage) {
            if (!TextUtils.isEmpty(startPage.imgUrl)) {
                boolean contained = false;
                for (int index = 0; index < startPages.size(); index++) {
                    StartPage page = startPages.get(index);
                    // Matches by URL only, so a repeated URL with a new update date is not
                    // refreshed.
                    if (startPage.imgUrl.equals(page.getImgUrl())) {
                        contained = true;
                        break;
                    }
                }
                ACache acache = ACache.get(mActivity);
                Bitmap bitmap = acache.getAsBitmap(startPage.imgUrl);
                // The download runs whenever the bitmap is missing, even for a URL already in the
                // list.
                if (null == bitmap) {
                    download(startPage.imgUrl);
                }
                // A known URL returns here, so the preferences are not rewritten.
                if (contained) {
                    // 如果已经缓存了 , 不更新 。
                    return;
                }
                StartPage newStartPage = new StartPage();
                newStartPage.setImgUrl(startPage.imgUrl);
                newStartPage.setUpdateDate(startPage.updateDate);
                // The newest page goes first, which resolveWelcomePage relies on; e.g. saved [A,
                // B] plus C gives [C, A, B], then B is dropped and its cached bitmap removed,
                // leaving [C, A].
                startPages.add(0, newStartPage);
                if (startPages.size() > 2) {
                    StartPage removedStartPage = startPages.remove(startPages.size() - 1);
                    String removedUrl = removedStartPage.getImgUrl();
                    // 删除旧图片的缓存
                    ACache.get(mActivity).remove(removedUrl);
                }
            }
        }
        // Also reached when the server page is null or has no URL, which rewrites the loaded list
        // unchanged.
        Gson gson = new Gson();
        String json = gson.toJson(startPages);
        setWelcomeImgUrlJson(json);
    }

    private void download(final String imgUrl) {
        // Glide loads asynchronously with the application context, and the bitmap is cached under
        // its URL for resolveWelcomePage to find on a later check; failures to cache are printed
        // and ignored.
        GlideApp.with(Utils.getApplication()).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                try {
                    ACache acache = ACache.get(mActivity);
                    acache.put(imgUrl, resource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
