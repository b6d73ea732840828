package com.velmero.mall.application;

import android.app.Application;

import com.velmero.mall.mimc.UserManager;
import com.velmero.mall.utils.SPUtils;

import okhttp3.OkHttpClient;

/**
 * The application: holds the running instance for SPUtils and TTSController, and the one
 * OkHttpClient that Injection's Retrofit uses; it also makes the chat user of the stored phone.
 */
public class MyAppliciton extends Application {

    public static MyAppliciton instance;

    public static final OkHttpClient globalOkHttpClient = new OkHttpClient();

    public static MyAppliciton getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserManager.getInstance().newUser(SPUtils.INSTANCE.getValue("phone"));
    }
}
