/*
 * Resets a password with a phone number, a verification code and a new password typed twice.
 * Tapping the code label checks the number, starts the timer and asks the server to send a code.
 * Tapping confirm validates the four fields and sends the phone, new password and code. Both
 * requests run on the io scheduler with their results on the main thread, held in one
 * CompositeSubscription that onDestroy unsubscribes. A successful reset closes the screen.
 */
package com.velmero.mall.weex.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.utils.TimeCountUtils;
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone_et, verification_et, password_et,confirm_password_et;
    private TextView verification_tv;
    private Button confirm_bt;
    /**
     * Timer bound to verification_tv, created with 60000L and 1000L and started each time a code
     * is requested.
     */
    private TimeCountUtils timer;
    private DataManager manager;
    private CompositeSubscription mCompositeSubscription;
    private LoadingDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener, which attaches listeners to the views that
        // initView looks up.
        initView();
        initListener();
    }

    private void initListener() {
        confirm_bt.setOnClickListener(this);
        verification_tv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        phone_et = (EditText)findViewById(R.id.forget_phone_et);
        verification_et = (EditText)findViewById(R.id.forget_verification_et);
        confirm_bt = (Button)findViewById(R.id.forget_confirm_bt);
        confirm_password_et = (EditText) findViewById(R.id.forget_confirm_password_et);
        verification_tv = (TextView)findViewById(R.id.forget_verification_tv);
        password_et = (EditText) findViewById(R.id.forget_password_et);
        timer = new TimeCountUtils(60000L, 1000L, verification_tv);
        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
        dialog = new LoadingDialog(this);
    }
    /**
     * Sends the reset request; the dialog shown by onClick is closed in onCompleted or onError. A
     * success status closes the screen and shows a toast, while a non-success status or a null
     * body shows 操作失败.
     */
    private void forgotPassword(String phone, String pass, String code) {
        mCompositeSubscription.add(manager.ManagerForgotPassword(phone, pass,code)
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
                        Toast.makeText(ForgetPasswordActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusBean project) {
                        if (project != null) {
                            if (Constants.ResponseCode.SUCCESS.equals(project.getStatus() + "")) {
                                finish();
                                Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ForgetPasswordActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
    /**
     * Asks the server to send a code to the phone; no loading dialog is used here. A non-success
     * status shows nothing, while a null body or an error shows a toast.
     */
    private void sendCode(String phone) {
        mCompositeSubscription.add(manager.ManagerSend(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(ForgetPasswordActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusBean project) {
                        if (project != null) {
                            if (Constants.ResponseCode.SUCCESS.equals(project.getStatus() + "")) {
                                Toast.makeText(ForgetPasswordActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v == confirm_bt){
            String phone =phone_et.getText().toString();
            String code = verification_et.getText().toString();
            String firm = confirm_password_et.getText().toString();
            String password = password_et.getText().toString();
            // Only the length is checked here: 10 characters are rejected, while any text of 11 or
            // more characters passes.
            if (phone.length()<11){
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The checks run in order (phone, code, both passwords filled, then equality), and the
            // first failure shows its toast and returns, so each tap shows at most one message.
            if (code == null || code.equals("")){
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            if (password == null || password.equals("") || firm == null|| firm.equals("")){
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }

            // The two fields must match exactly; for example, "abc1" and "abc1 " differ by the
            // trailing space and are rejected.
            if (!password.equals(firm)){
                Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog is shown only after every check has passed, and forgotPassword's observer
            // is what closes it.
            dialog.show();
            forgotPassword(phone,password,code);

        }else if (v == verification_tv){
            String phone = phone_et.getText().toString();
            if (phone == null || phone.length()<11){
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The timer starts before the request is sent, so it runs even when sending the code
            // fails.
            timer.start();
            sendCode(phone);
        }
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the pending reset and code requests, so their replies no longer reach this
        // screen after it is destroyed.
        mCompositeSubscription.unsubscribe();
    }
}
