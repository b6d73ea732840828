/*
 * Declares a second Retrofit service holding only the getusername lookup, which returns PhoneBean.
 */
package com.velmero.mall.weex.retrofit;

import com.velmero.mall.weex.bean.PhoneBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RetrofitServiceNew {

    @GET("API/getusername")
    Observable<PhoneBean> getPhone(@Query("memberid") String memberid);
}
