/*
 * Drives the password login, registration, SMS-code login, set-password and forgot-password
 * screens under Robolectric against an in-process backend whose store the tests seed and read
 * directly. Each test types into fields by view ID and taps buttons, waiting out the app's
 * one-second tap guard where a button has one. It then checks the toast shown, the account's token
 * or password in the store, the values saved through SPUtils and the next activity started.
 * Accounts are created under the store's lock with freshly built phone numbers. The WeChat/QQ test
 * swaps the UMShareAPI singleton by reflection and puts null back in a finally block.
 */
package com.velmero.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velmero.mall.server.Store;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.weex.Activity.ForgetPasswordActivity;
import com.velmero.mall.weex.Activity.LoginActivityNew;
import com.velmero.mall.weex.Activity.SettingPasswordActivity;
import com.velmero.mall.weex.Activity.VerificationLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** J26-J30: password log-in, register, SMS-code log-in and set password, forgot password, WeChat/QQ sign-in. */
public class LoginTest extends AppTest {
    /**
     * Counter added to the clock value, so two numbers built in the same microsecond still differ.
     */
    private static int n;

    /** A phone number no account has yet. */
    private static String newPhone() {
        // Microseconds plus the counter, reduced modulo 10^8 and zero-padded to eight digits, give
        // an 11-digit number; e.g. a value of 42 yields "13700000042".
        return "137" + String.format("%08d", (System.nanoTime() / 1000 + ++n) % 100000000);
    }

    private static Store.Account account(String password) {
        // The account is created and its password set while holding the store's monitor, the same
        // lock the other tests take before touching the store.
        synchronized (server.store) {
            Store.Account a = server.store.newAccount(newPhone());
            a.Password = password;
            return a;
        }
    }

    /** The login screen as BaseActivity.goToLogin opens it. */
    private static LoginActivityNew loginScreen() {
        Bundle b = new Bundle();
        // The "is_goto_main" flag travels inside a Bundle under "extra_key"; logInWithPassword
        // expects MainActivity to be started after a successful login.
        b.putBoolean("is_goto_main", true);
        return launch(LoginActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivityNew.class).putExtra("extra_key", b));
    }

    /**
     * Sets the text directly on the view, with no key events.
     */
    private static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Settling after every click lets work the click posted run before the test's next step.
        settle();
    }

    /** Taps a button behind the app's 1 s double-tap guard (MyUtils.isFastClick) once that second has passed. */
    private static void guarded(Activity a, int id) {
        // The condition never holds, so this call only lets 1050 ms pass, just over the one-second
        // guard, so the tap that follows is not dropped.
        waitFor(() -> false, 1050);
        tap(a, id);
    }

    private static void toast(String text) {
        // Polls until the latest toast equals the expected text; on failure the message is the
        // toast that was actually shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String started() {
        Intent i = nextStarted();
        // Null when no activity was started, otherwise the started component's class name.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void logInWithPassword() {
        Store.Account a = account("abc123");
        LoginActivityNew act = loginScreen();
        type(act, R.id.login_phone_et, a.Phone);
        type(act, R.id.login_password_et, "abc123");
        tap(act, R.id.login_bt);
        // The token appears only once the backend has handled the login, so the test waits for it
        // instead of reading it at once.
        assertTrue(waitFor(() -> a.Token != null));
        assertEquals(a.Token, SPUtils.INSTANCE.getValue("token"));
        assertEquals(a.Phone, SPUtils.INSTANCE.getValue("phone"));
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void register() {
        String phone = newPhone();
        LoginActivityNew act = loginScreen();
        type(act, R.id.reg_phone_et, phone);
        guarded(act, R.id.reg_send_code_tv);
        // The test waits for two things: the server must have issued a code for this phone, and
        // the button label must show a countdown ending in "s".
        assertTrue(waitFor(() -> server.lastCode(phone) != null && ((TextView) act.findViewById(R.id.reg_send_code_tv)).getText().toString().endsWith("s")));
        type(act, R.id.reg_code_et, server.lastCode(phone));
        guarded(act, R.id.reg_bt); // the agreement is not ticked yet
        toast("请阅读并同意用户注册协议");
        ((CheckBox) act.findViewById(R.id.reg_agree_cb)).setChecked(true);
        guarded(act, R.id.reg_bt);
        // Registration success is seen as the login screen finishing.
        assertTrue(waitFor(act::isFinishing));
        Store.Account a = server.store.accounts.get(phone);
        assertNotNull(a);
        assertEquals(a.Token, SPUtils.INSTANCE.getValue("token"));
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void logInWithCodeThenSetPassword() {
        String phone = newPhone();
        VerificationLoginActivity act = launch(VerificationLoginActivity.class);
        type(act, R.id.verification_phone_et, phone);
        tap(act, R.id.verification_tv);
        toast("验证码发送成功");
        type(act, R.id.verification_verification_et, server.lastCode(phone));
        tap(act, R.id.verification_confirm_bt);
        // The started intent is kept so that SettingPasswordActivity is launched with exactly the
        // extras this screen passed on.
        Intent next = nextStarted();
        assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());
        Store.Account a = server.store.accounts.get(phone);
        assertEquals(a.Token, SPUtils.INSTANCE.getValue("token"));

        SettingPasswordActivity set = launch(SettingPasswordActivity.class, next);
        type(set, R.id.setting_password_et, "pw2024");
        type(set, R.id.setting_confirm_password_et, "pw2024");
        tap(set, R.id.setting_password_confirm_bt);
        assertTrue(waitFor(set::isFinishing));
        // The store's account object itself carries the new password, so the same reference is
        // checked.
        assertEquals("pw2024", a.Password);
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void forgotPassword() {
        Store.Account a = account("old111");
        LoginActivityNew login = loginScreen();
        tap(login, R.id.login_forget_tv);
        // The forgot-password link starts ForgetPasswordActivity; the test launches it from that
        // intent.
        ForgetPasswordActivity act = launch(ForgetPasswordActivity.class, nextStarted());
        type(act, R.id.forget_phone_et, a.Phone);
        tap(act, R.id.forget_verification_tv);
        toast("验证码发送成功");
        type(act, R.id.forget_verification_et, server.lastCode(a.Phone));
        type(act, R.id.forget_password_et, "new222");
        type(act, R.id.forget_confirm_password_et, "new222");
        tap(act, R.id.forget_confirm_bt);
        assertTrue(waitFor(act::isFinishing));
        toast("修改成功");
        assertEquals("new222", a.Password);
    }

    @Test
    public void weChatAndQqSignInCancelled() throws Exception {
        List<SHARE_MEDIA> asked = new ArrayList<>();
        // Replaces the private static "instance" field with a subclass that records each platform
        // asked for and then defers to the normal behaviour.
        Field f = UMShareAPI.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, new UMShareAPI() { // records what the app asks of the sign-in stand-in
            @Override
            public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
                asked.add(platform);
                super.getPlatformInfo(activity, platform, listener);
            }
        });
        try {
            // Sentinel token; it must still read "none" afterwards, showing no login result was
            // saved.
            SPUtils.INSTANCE.setValue("token", "none");
            LoginActivityNew act = loginScreen();
            guarded(act, R.id.login_weixin_iv);
            // Both taps go through guarded, so the second is not swallowed by the one-second guard
            // after the first.
            guarded(act, R.id.login_qq_iv);
            assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ), asked);
            assertNull(started()); // cancelled: no log-in, no binding screen
            assertEquals("none", SPUtils.INSTANCE.getValue("token"));
            assertFalse(act.isFinishing());
        } finally {
            // Resetting the field in finally keeps the recording instance out of later tests, even
            // when an assertion above fails.
            f.set(null, null);
        }
    }

    @Test
    public void formChecksAndRefusedCodes() {
        Store.Account a = account("abc123");
        LoginActivityNew login = loginScreen();
        // With both fields empty, the phone check comes first, then the password check.
        tap(login, R.id.login_bt);
        toast("请输入手机号");
        type(login, R.id.login_phone_et, a.Phone);
        tap(login, R.id.login_bt);
        toast("请输入密码");
        type(login, R.id.login_password_et, "wrong");
        tap(login, R.id.login_bt);
        toast("密码错误");
        assertNull(a.Token);

        VerificationLoginActivity code = launch(VerificationLoginActivity.class);
        // Dropping the first digit leaves ten digits, e.g. "13700000042" becomes "3700000042"; the
        // screen refuses it before any code is issued.
        type(code, R.id.verification_phone_et, a.Phone.substring(1));
        tap(code, R.id.verification_tv);
        toast("请输入正确的手机号");
        assertNull(server.store.codes.get(a.Phone));
        type(code, R.id.verification_phone_et, a.Phone);
        tap(code, R.id.verification_tv);
        assertTrue(waitFor(() -> server.store.codes.get(a.Phone) != null));
        // Picks one of two fixed codes that is sure to differ from the code actually issued.
        String wrong = server.lastCode(a.Phone).equals("000000") ? "111111" : "000000";
        type(code, R.id.verification_verification_et, wrong);
        tap(code, R.id.verification_confirm_bt);
        toast("验证码错误");
        assertNull(a.Token);
        assertNull(nextStarted());

        // Launched with no extras; the mismatch is reported without a request to the backend.
        SettingPasswordActivity set = launch(SettingPasswordActivity.class);
        type(set, R.id.setting_password_et, "pw1");
        type(set, R.id.setting_confirm_password_et, "pw2");
        tap(set, R.id.setting_password_confirm_bt);
        toast("两次密码输入的不一致");
    }
}
