/*
 * Login screen with phone-and-password login, QQ and WeChat authorization through UMShareAPI, and
 * links to password recovery and verification-code login. Password login goes through loginRequest
 * and third-party login through loginRequestS; both call DataManager.ManagerLogin and hold the
 * call in the RxJava 1 CompositeSubscription. A successful reply stores the token through SPUtils,
 * logs a MIMC user in, and opens SettingPasswordActivity or MainActivity depending on whether the
 * account has a password. loginRequestS also starts an RxJava 2 user-info request to learn the
 * phone. onDestroyView cancels both kinds of request.
 */
package com.velmero.mall.weex.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.data.Injection;
import com.velmero.mall.mimc.UserManager;
import com.velmero.mall.utils.CountTimeUtils;
import com.velmero.mall.utils.MyUtils;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.Activity.ForgetPasswordActivity;
import com.velmero.mall.weex.Activity.SettingPasswordActivity;
import com.velmero.mall.weex.Activity.VerificationLoginActivity;
import com.velmero.mall.weex.bean.LoginBean;
import com.velmero.mall.weex.retrofit.DataManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mimc.MIMCUser;

import java.util.Map;

import io.reactivex.disposables.Disposable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginFragment extends Fragment implements IWXRenderListener, View.OnClickListener {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private CompositeSubscription mCompositeSubscription;
    /**
     * The user-info request in loginRequestS uses RxJava 2, so it cannot be added to the RxJava 1
     * CompositeSubscription; it is kept here so onDestroyView can dispose it.
     */
    private Disposable mUserInfoDisposable;
    private RelativeLayout mContainer;
    private WXSDKInstance mWXSDKInstance;
    private String mParam1;
    private String mParam2;

    private EditText phone_et, password_et;
    private TextView forget_tv;
    private Button login_bt;
    private ImageView weixin_iv, weibo_iv, qq_iv;
    private TextView verification_code_login_tv;

    /**
     * Shown before each login request and dismissed by that request's onCompleted or onError.
     */
    private LoadingDialog dialog;

    private OnFragmentInteractionListener mListener;

    private DataManager manager;
    private String mBundleUrl;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginFragment.
     */
    public static Fragment newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle, not fields, so they survive the framework
        // recreating the fragment; onCreate copies them back.
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        mContainer = (RelativeLayout) view.findViewById(R.id.fragment_container);

        phone_et = (EditText) view.findViewById(R.id.login_phone_et);
        password_et = (EditText) view.findViewById(R.id.login_password_et);
        forget_tv = (TextView) view.findViewById(R.id.login_forget_tv);
        login_bt = (Button) view.findViewById(R.id.login_bt);
        weixin_iv = (ImageView) view.findViewById(R.id.login_weixin_iv);
        weibo_iv = (ImageView) view.findViewById(R.id.login_weibo_iv);
        qq_iv = (ImageView) view.findViewById(R.id.login_qq_iv);

        verification_code_login_tv = view.findViewById(R.id.verification_code_login_tv);

        // A new container is made per view, since onDestroyView unsubscribes it and an
        // unsubscribed CompositeSubscription would cancel new requests at once.
        manager = new DataManager(getActivity());
        mCompositeSubscription = new CompositeSubscription();

        initData();
        initListener();
        return view;
    }

    private void initData() {
        dialog = new LoadingDialog(getActivity());
    }

    /**
     * Each clickable view is routed to onClick, which tells them apart by reference.
     */
    private void initListener() {
        login_bt.setOnClickListener(this);
        qq_iv.setOnClickListener(this);
        weixin_iv.setOnClickListener(this);
        forget_tv.setOnClickListener(this);
        verification_code_login_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == login_bt) {
            String mobile = phone_et.getText().toString();
            String pwd = password_et.getText().toString();

            // An empty phone or password stops here with a message, before the loading dialog is
            // shown.
            if (mobile == null || mobile.equals("")) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pwd == null || pwd.equals("")) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }

            dialog.show();
            // Password login: the SMS code, type and both WeChat ids are sent as empty strings.
            loginRequest(mobile, "", pwd, "", "", "");
        } else if (v == qq_iv) {

            // Authorization starts only when MyUtils.INSTANCE.isFastClick() returns true.
            if (MyUtils.INSTANCE.isFastClick()) {
                authorization(SHARE_MEDIA.QQ);
            }

        } else if (v == weixin_iv) {

            if (MyUtils.INSTANCE.isFastClick()) {
                authorization(SHARE_MEDIA.WEIXIN);
            }

        } else if (v == forget_tv) {
            startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
        } else if (v == verification_code_login_tv) {

            startActivity(new Intent(getActivity(), VerificationLoginActivity.class));

        }
    }

    private void authorization(SHARE_MEDIA share_media) {
        // UMShareAPI passes the platform's user data to onComplete as a string map. No loading
        // dialog is shown until then, so onError and onCancel have nothing to dismiss.
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String uid = map.get("uid");
                String openid = map.get("openid");
                String unionid = map.get("unionid");
                // WeChat logs in as type "1" with its unionid and openid. QQ logs in as type "2",
                // with its uid placed in the union-id slot. Any other platform sends no request.
                if (share_media.equals(SHARE_MEDIA.WEIXIN)) {

                    dialog.show();
                    loginRequestS("", "", "", "1", unionid, openid);

                } else if (share_media.equals(SHARE_MEDIA.QQ)) {

                    dialog.show();
                    loginRequestS("", "", "", "2", uid, openid);
                }

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Forwards only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any running request so its callbacks don't reach views that are gone.
        mCompositeSubscription.unsubscribe();
        if (mUserInfoDisposable != null) {
            mUserInfoDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //登陆接口
    private void loginRequest(String mobile, String smsCode, String pwd, String type, String wxunion_id, String wxopen_id) {

        // Success is judged by a non-empty access token, not by the status field.
        mCompositeSubscription.add(manager.ManagerLogin(mobile, smsCode, pwd, type, wxunion_id, wxopen_id)
                .subscribeOn(Schedulers.io()) // 在合适的线程调度
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程观察
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        if (loginBean != null) {
                            if (loginBean.getAccess_token() != null && !loginBean.getAccess_token().equals("")) {

                                // Clears the stored login_type in CountTimeUtils before the new
                                // session is recorded.
                                CountTimeUtils.Companion.remove("login_type");

                                SPUtils.INSTANCE.setValue("token", loginBean.getAccess_token());
                                // The phone saved is whatever the field holds when the reply
                                // arrives, and the same text names the MIMC user below.
                                SPUtils.INSTANCE.setValue("phone", phone_et.getText().toString());

                                MIMCUser mimcUser = UserManager.getInstance().newUser(phone_et.getText().toString());
                                // If newUser returns null, no chat login happens, but navigation
                                // still goes on.
                                if (mimcUser != null) {
                                    mimcUser.login();
                                }

                                // An IsExistLoginPwd of "0" sends the user to set a password
                                // first; any other value, null included, goes to MainActivity.
                                if ("0".equals(loginBean.getIsExistLoginPwd())) {
                                    Intent intent = new Intent(getActivity(), SettingPasswordActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                // Without a token, the server's own message is shown.
                                Toast.makeText(getActivity(), loginBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        );
    }

    /**
     * Third-party login: type is "1" for WeChat or "2" for QQ, and both ids come from the
     * authorization result. Unlike loginRequest, this path never reads the phone field.
     */
    private void loginRequestS(String mobile, String smsCode, String pwd, String type, String wxunion_id, String wxopen_id) {

        mCompositeSubscription.add(manager.ManagerLogin(mobile, smsCode, pwd, type, wxunion_id, wxopen_id)
                .subscribeOn(Schedulers.io()) // 在合适的线程调度
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程观察
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        if (loginBean != null) {
                            if (loginBean.getAccess_token() != null && !loginBean.getAccess_token().equals("")) {

                                CountTimeUtils.Companion.remove("login_type");

                                SPUtils.INSTANCE.setValue("token", loginBean.getAccess_token());
                                // The token reply carries no phone; the account's phone is its
                                // login name in the user info.
                                mUserInfoDisposable = Injection.INSTANCE.provideAppRepo().getUserInfo("Bearer " + loginBean.getAccess_token())
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(user -> {
                                            // Returns quietly when the user info has no data or no
                                            // login name; then no phone is stored and no MIMC
                                            // login happens.
                                            if (user.getData() == null || user.getData().getLoginName() == null) return;
                                            SPUtils.INSTANCE.setValue("phone", user.getData().getLoginName());
                                            MIMCUser mimcUser = UserManager.getInstance().newUser(user.getData().getLoginName());
                                            if (mimcUser != null) {
                                                mimcUser.login();
                                            }
                                        }, Throwable::printStackTrace);

                                // Navigation happens at once and does not wait for the user-info
                                // request, which keeps running until it finishes or onDestroyView
                                // disposes it.
                                if ("0".equals(loginBean.getIsExistLoginPwd())) {
                                    Intent intent = new Intent(getActivity(), SettingPasswordActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                // A reply with no token and a non-success status opens
                                // verification-code login, passing the login type and both ids
                                // along. A success status without a token does nothing.
                                if (!Constants.ResponseCode.SUCCESS.equals("" + loginBean.getStatus())) {
                                    Intent intent = new Intent(getActivity(), VerificationLoginActivity.class);
                                    intent.putExtra("loginType", type);
                                    intent.putExtra("wxUnionid", wxunion_id);
                                    intent.putExtra("wxOpenId", wxopen_id);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // A null reply counts as a failed operation.
                            Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        );
    }
}
