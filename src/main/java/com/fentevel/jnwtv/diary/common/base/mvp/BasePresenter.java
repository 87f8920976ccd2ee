/*
 * Presenter base that keeps its view, finds the hosting Activity from it and shares one lazily
 * built Retrofit service across all presenters. Requests go through addDisposable, which
 * subscribes on the io scheduler, delivers on the main thread and collects each Disposable.
 * onDestroy disposes them all, so the owning screen has to call it when it is destroyed.
 */
package com.fentevel.jnwtv.diary.common.base.mvp;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.fentevel.jnwtv.diary.common.bean.Bean;
import com.fentevel.jnwtv.diary.common.constants.SystemProperties;
import com.fentevel.jnwtv.diary.common.network.api.ApiService;
import com.fentevel.jnwtv.diary.common.network.interceptor.CommonInterceptor;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Presenter 基类：持有视图、所在的 Activity 与接口服务，管理请求订阅，界面销毁时全部取消。
 */
public class BasePresenter<V> {

    /**
     * Built once on first use and then shared by every presenter instance.
     */
    private static ApiService sApiService;

    protected V mView;
    protected Activity mActivity;
    protected ApiService mApiService;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter(V view) {
        this.mView = view;
        // A view that is neither an Activity nor a support Fragment leaves mActivity null. For a
        // Fragment it is also null if the fragment is not yet attached.
        if (view instanceof Activity) {
            mActivity = (Activity) view;
        } else if (view instanceof Fragment) {
            mActivity = ((Fragment) view).getActivity();
        }
        mApiService = getApiService();
    }

    /**
     * Retrofit 接口服务：地址取自 system.properties，公共参数由 CommonInterceptor 添加
     */
    public static synchronized ApiService getApiService() {
        // The method is synchronized, so concurrent first calls build only one client and one
        // service.
        if (sApiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new CommonInterceptor())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            sApiService = new Retrofit.Builder()
                    .baseUrl(SystemProperties.getServiceUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return sApiService;
    }

    /**
     * 在 io 线程请求，主线程回调
     */
    public <T> void addDisposable(Flowable<Bean<T>> flowable, ResourceSubscriber<Bean<T>> subscriber) {
        addDisposable(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber));
    }

    public void addDisposable(Disposable disposable) {
        // Created lazily on the first add. onDestroy sets it back to null, so a later add starts a
        // new container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 界面销毁时调用，取消所有订阅
     */
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            // Cancels every collected subscription. Nulling the field makes a second onDestroy do
            // nothing.
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }
}
