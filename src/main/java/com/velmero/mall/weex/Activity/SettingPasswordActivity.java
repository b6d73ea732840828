/*
 * Sets a login password. The two fields are validated locally, then DataManager sends the request
 * on an IO thread, and the response is handled on the main thread. The loading dialog is shown
 * before the request and dismissed in onCompleted or onError. The subscription group is cancelled
 * in onDestroy.
 */
package com.velmero.mall.weex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.bean.StatusBean;
import com.velmero.mall.weex.retrofit.DataManager;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText password_et;
    private EditText confirm_password_et;
    private Button password_confirm_bt;
    private DataManager manager;
    private LoadingDialog dialog;
    private CompositeSubscription mCompositeSubscription;

    @Override
    public int getLayoutID() {
        return R.layout.activity_setting_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener, because the button it finds is the one the
        // listener is attached to. The views and request helpers must also exist before any click.
        initView();
        initData();
        initListener();
    }
    private void initListener() {
        password_confirm_bt.setOnClickListener(this);
    }

    @Override
    public void initView() {
        password_et = (EditText) findViewById(R.id.setting_password_et);
        confirm_password_et = (EditText) findViewById(R.id.setting_confirm_password_et);
        password_confirm_bt = (Button) findViewById(R.id.setting_password_confirm_bt);
        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
        dialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        String passwordTxt = password_et.getText().toString();
        String confirmPasswordTxt = confirm_password_et.getText().toString();

        // The checks run in order and each stops at the first failure: empty password, then empty
        // confirmation, then a mismatch.
        if (passwordTxt == null || "".equals(passwordTxt)) {
            Toast.makeText(SettingPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (confirmPasswordTxt == null || "".equals(confirmPasswordTxt)) {
            Toast.makeText(SettingPasswordActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison is exact and case-sensitive, so "abc" and "abc " count as different.
        if (!passwordTxt.equals(confirmPasswordTxt)) {
            Toast.makeText(SettingPasswordActivity.this, "两次密码输入的不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        dialog.show();
        //执行请求
        changeLoginPassword(password_et.getText().toString(), "1","");
    }
    private void changeLoginPassword(String s, String s1, String s2) {

        mCompositeSubscription.add(manager.ManagerChangeLoginPassword(s,s1,s2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(SettingPasswordActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusBean value) {
                        if (value !=null){
                            // The status is turned into a String so it can be compared with the
                            // SUCCESS constant string.
                            String status = ""+value.getStatus();
                            // On success this opens MainActivity and finishes this screen. The
                            // toast below still shows the server message.
                            if (Constants.ResponseCode.SUCCESS.equals(status)){
                                Intent intent = new Intent(SettingPasswordActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            // The server's message is shown for every non-null response, whether
                            // it succeeded or failed.
                            Toast.makeText(SettingPasswordActivity.this,value.getMessage(),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(SettingPasswordActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                        }

                    }
                })
        );
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here drops any request still running, so its callbacks cannot reach a
        // destroyed activity.
        mCompositeSubscription.unsubscribe();
    }

}
