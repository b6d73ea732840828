/*
 * Logs in with a phone number and an SMS code, optionally carrying the login type and WeChat
 * identifiers from the intent. Tapping verification_tv checks the phone, starts the countdown
 * timer and requests a code. Tapping confirm_bt checks both fields and sends the login. A
 * non-empty access token counts as success: the token and phone number are stored in SPUtils. The
 * user is then sent to SettingPasswordActivity or MainActivity, depending on whether a login
 * password already exists.
 */
package com.velmero.mall.weex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.utils.CountTimeUtils;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.utils.TimeCountUtils;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.bean.LoginBean;
import com.velmero.mall.weex.bean.StatusBean;
import com.velmero.mall.weex.retrofit.DataManager;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VerificationLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone_et;
    private Button confirm_bt;
    private TextView verification_tv;
    private EditText verification_et;
    private CompositeSubscription mCompositeSubscription;
    private DataManager manager;
    private LoadingDialog dialog;
    private TimeCountUtils timer;
    /**
     * These three values come from intent extras and are forwarded unchanged as the last three
     * login arguments.
     */
    private String loginType;
    private String wxUnionid;
    private String wxOpenId;

    @Override
    public int getLayoutID() {
        return R.layout.activity_verification_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
       verification_tv.setOnClickListener(this);
       confirm_bt.setOnClickListener(this);
    }

    @Override
    public void initView() {
        loginType = getIntent().getStringExtra("loginType");
        wxUnionid = getIntent().getStringExtra("wxUnionid");
        wxOpenId = getIntent().getStringExtra("wxOpenId");
        // Missing extras are replaced with "" so the login request always receives non-null
        // strings.
        if (loginType == null) {
            loginType = "";
        }
        if (wxUnionid == null) {
            wxUnionid = "";
        }
        if (wxOpenId == null) {
            wxOpenId = "";
        }
        phone_et = (EditText) findViewById(R.id.verification_phone_et);
        confirm_bt = (Button) findViewById(R.id.verification_confirm_bt);
        verification_tv = (TextView) findViewById(R.id.verification_tv);
        verification_et = (EditText) findViewById(R.id.verification_verification_et);
        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
        dialog = new LoadingDialog(this);
        // The countdown is built with a 60,000 ms total, a 1,000 ms step, and the verification_tv
        // it is bound to.
        timer = new TimeCountUtils(1000*60,1000,verification_tv);
    }

    @Override
    public void onClick(View v) {
        if (v == verification_tv) {
            String phone = phone_et.getText().toString();
            // Only the length is checked. "1380013800" (10 characters) is rejected, while any
            // string of 11 or more characters passes.
            if (phone ==null || phone.length() < 11) {
                Toast.makeText(VerificationLoginActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                return;
            }
            //启动计时器
            timer.start();
            //执行发送验证码的请求
            sendCode(phone);
        } else if (v == confirm_bt) {
            String phone = phone_et.getText().toString();
            String verification = verification_et.getText().toString();
            // The same length rule as the send-code branch applies here, and it is checked before
            // the code field.
            if (phone.length() <11) {
                Toast.makeText(VerificationLoginActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                return;
            }

            if (verification == null || verification.equals("")) {
                Toast.makeText(VerificationLoginActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.show();
            //登陆请求
            loginRequest(phone,verification,"",loginType,wxUnionid,wxOpenId);
        }
    }

    private void loginRequest(String s, String s1, String s2, String s3, String s4, String s5) {
        mCompositeSubscription.add(manager.ManagerLogin(s,s1,s2,s3,s4,s5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(VerificationLoginActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(LoginBean value) {
                        if (value !=null){
                            String access_token = value.getAccess_token();
                            // Success depends only on a non-empty token, not on a status field. A
                            // missing or empty token shows the server message instead.
                            if (access_token != null && !access_token.equals("")) {
                                //登陆成功
                                CountTimeUtils.Companion.remove("login_type");
                                //将token和手机号保存到本地
                                SPUtils.INSTANCE.setValue("token",value.getAccess_token());
                                // The phone number is read from the field when the response
                                // arrives, so an edit made during the request is what gets stored.
                                SPUtils.INSTANCE.setValue("phone",phone_et.getText().toString());
                                // Only the string "0" leads to password setup. Any other value,
                                // including null, goes to MainActivity.
                                if ("0".equals(value.getIsExistLoginPwd())) {
                                    //设置密码
                                    Intent intent = new Intent(VerificationLoginActivity.this, SettingPasswordActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(VerificationLoginActivity.this, MainActivity.class);
                                    startActivity(intent);

                                }
                            }else {
                                Toast.makeText(VerificationLoginActivity.this,value.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(VerificationLoginActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        );
    }

    private void sendCode(String phone) {
        mCompositeSubscription.add(manager.ManagerSend(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusBean>() {
                    // No loading dialog is shown for sending a code, so completion needs no
                    // action.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(VerificationLoginActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusBean value) {
                        if (value !=null){
                            String status = "" + value.getStatus();
                            // A status that is not a success is ignored silently, and the
                            // countdown keeps running.
                            if (Constants.ResponseCode.SUCCESS.equals(status)) {
                                Toast.makeText(VerificationLoginActivity.this,"验证码发送成功",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(VerificationLoginActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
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
}
