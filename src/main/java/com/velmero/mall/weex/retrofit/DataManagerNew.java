/*
 * Offers two calls, each on its own Retrofit proxy: recommended goods through RetrofitService and
 * the phone lookup through RetrofitServiceNew. Both proxies come from DataManager.create, so they
 * share its base URL and the app-wide OkHttp client, and neither call adds a token.
 */
package com.velmero.mall.weex.retrofit;

import android.content.Context;

import com.velmero.mall.weex.bean.ExcellentBean;
import com.velmero.mall.weex.bean.PhoneBean;

import rx.Observable;

/**
 * RxJava 1 access to the recommended-goods and user-name calls, on the same backend setting as DataManager.
 */
public class DataManagerNew {
    private final RetrofitService service;
    private final RetrofitServiceNew serviceNew;

    public DataManagerNew(Context context) {
        service = DataManager.create(RetrofitService.class);
        serviceNew = DataManager.create(RetrofitServiceNew.class);
    }

    public Observable<ExcellentBean> ManagergetExcellent(String keyword, String page, String pageSize) {
        return service.getExcellentGoods(keyword, page, pageSize);
    }

    public Observable<PhoneBean> ManagergetPhone(String memberId) {
        return serviceNew.getPhone(memberId);
    }
}
