/*
 * Builds the networking stack lazily on first use: one Retrofit instance using the application's
 * shared OkHttp client, Gson conversion and the RxJava2 call adapter, and one AppRestService
 * created from it. Both are cached in fields and reused by later calls.
 */
package com.velmero.mall.data

import com.velmero.mall.application.MyAppliciton
import com.velmero.mall.data.remote.AppRestService

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Injection {

    private var appRestService: AppRestService? = null
    private var retrofitInstance: Retrofit? = null

    /**
     * Returns a new repository on every call, but all of them share the cached service.
     */
    fun provideAppRepo(): AppRepository {
        return AppRepositoryImpl(appRestService = provideAppRestService())
    }

    fun provideAppRestService(): AppRestService {
        if (appRestService == null) {
            appRestService = getRetrofitInstance().create(AppRestService::class.java)
        }

        return appRestService!!
    }

    fun getRetrofitInstance(): Retrofit {
        if (retrofitInstance == null) {
            // The base URL comes from the "mall.server" system property when set, else the
            // built-in default; it is read only once.
            retrofitInstance = Retrofit.Builder()
                    .client(MyAppliciton.globalOkHttpClient)
                    .baseUrl(System.getProperty("mall.server", "https://shop.example/v15/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }
        return retrofitInstance!!
    }


}
