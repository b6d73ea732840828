/*
 * Tests the wallet screens under Robolectric, with the input checks of each: balance and change
 * log, top-up by three pay methods, withdrawal, setting, changing and recovering the pay password,
 * bank cards and invoices. Each test logs in, seeds the account in server.store under its lock
 * (balance, password, cards through card, orders through doneOrder), then taps through the screens
 * and reads the result back from the same account. Screens reached by a tap are opened with
 * open(), which checks the started class. Pay-password prompts go through pay(), which waits for
 * the "pwd" dialog. slow() is needed between guarded taps, and pull() drives the refresh layout's
 * paging.
 */
package com.velmero.mall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velmero.mall.data.model.BankCardListResponse;
import com.velmero.mall.server.Store;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.bank.BankActivity;
import com.velmero.mall.views.activities.person.invoice.InvoiceActivity;
import com.velmero.mall.views.activities.person.invoice.apply.ApplyInvoiceActivity;
import com.velmero.mall.views.activities.person.wallet.WalletActivity;
import com.velmero.mall.views.activities.person.wallet.detail.WalletDetailActivity;
import com.velmero.mall.views.activities.person.wallet.password.PayPasswordActivity;
import com.velmero.mall.views.activities.person.wallet.password.find.FindPasswordActivity;
import com.velmero.mall.views.activities.person.wallet.topup.TopUpActivity;
import com.velmero.mall.views.activities.person.wallet.withdraw.WithdrawActivity;
import com.velmero.mall.views.activities.person.wallet.withdraw.bank.BindBankActivity;
import com.velmero.mall.views.activities.person.wallet.withdraw.bank.BindBankResultActivity;
import com.velmero.mall.views.widgets.CustomDialogFragment;
import com.velmero.mall.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J36-J41: wallet, change log, top-up, withdraw, pay password, bank cards, invoices. */
public class WalletTest extends AppTest {

    /**
     * Seeds a balance of 88.50 and a matching log entry. With no pay password set, the wallet
     * offers to set one, and the change log shows the entry with a plus sign.
     */
    @Test
    public void walletShowsBalanceAndChangeLog() {
        Store.Account a = login();
        synchronized (server.store) {
            a.Balance = new BigDecimal("88.50");
            server.store.log(a, a.Balance, "1", "充值");
        }
        WalletActivity w = launch(WalletActivity.class);
        assertTrue(waitFor(() -> "88.50".equals(text(w, R.id.wallet_money)) && "设置支付密码".equals(text(w, R.id.wallet_password_txt))));
        tap(w, R.id.right_txt);
        WalletDetailActivity d = open(WalletDetailActivity.class);
        assertTrue(waitFor(() -> shown(d).contains("充值|") && shown(d).contains("+88.50")));
    }

    /**
     * Each chosen pay method leaves a payment record, but nothing is credited until the payment is
     * confirmed. The WeChat path then ends through WXPayEntryActivity.
     */
    @Test
    public void topUpByAlipayWechatAndJd() {
        Store.Account a = login();
        card(a, "6222020000001234");
        // Built through a controller so it can be paused and resumed later, which is how its
        // balance is reloaded.
        ActivityController<WalletActivity> wc = Robolectric.buildActivity(WalletActivity.class).setup();
        tap(wc.get(), R.id.wallet_charge_layout);
        TopUpActivity t = open(TopUpActivity.class);
        type(t, R.id.topup_money_edit, "50");
        tap(t, R.id.topup_ali_pay_layout);
        tap(t, R.id.topup_btn_confirm_pay);
        assertTrue(waitFor(() -> " 支付失败".equals(ShadowToast.getTextOfLatestToast())));   // Alipay stand-in: unpaid
        // The first method left a payment record with Payment 2 even though it failed. The later
        // taps leave records with 3 and then 1.
        assertNotNull(payment(a, 2));
        tap(t, R.id.topup_jd_pay_layout);
        tap(t, R.id.topup_btn_confirm_pay);
        assertTrue(waitFor(() -> payment(a, 3) != null));
        tap(t, R.id.topup_weixin_pay_layout);
        tap(t, R.id.topup_btn_confirm_pay);
        assertTrue(waitFor(() -> payment(a, 1) != null));
        Store.PayRecord wx = payment(a, 1);
        assertEquals(4, wx.PayType);
        assertEquals(0, new BigDecimal("50").compareTo(wx.Money));
        // The balance is still zero before confirmPayment: creating the pay order credits nothing.
        assertEquals(0, a.Balance.signum());
        server.store.confirmPayment(wx.PayOrderNo);   // WeChat's notice to the backend
        wechatAnswers(0);
        assertTrue(t.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        wc.pause().resume();
        assertTrue(waitFor(() -> "50.00".equals(text(wc.get(), R.id.wallet_money))));
    }

    /**
     * Withdrawing 30 from 100 leaves 70 and logs a change naming the bank. The same button then
     * turns into card deletion, which also asks for the pay password.
     */
    @Test
    public void withdrawToCardThenDeleteCard() {
        Store.Account a = login();
        synchronized (server.store) { a.PayPassword = "123456"; a.Balance = new BigDecimal("100"); }
        card(a, "6222020000001234");
        ActivityController<WalletActivity> wc = Robolectric.buildActivity(WalletActivity.class).setup();
        tap(wc.get(), R.id.wallet_withdraw_layout);
        WithdrawActivity d = open(WithdrawActivity.class);
        assertTrue(waitFor(() -> "工商银行".equals(text(d, R.id.withdraw_card_name)) && "删除银行卡".equals(text(d, R.id.withdraw_btn_add_bank))));
        type(d, R.id.withdraw_money_edit, "30");
        tap(d, R.id.withdraw_bottom_btn);
        pay(d, "123456");
        assertTrue(waitFor(() -> a.Balance.compareTo(new BigDecimal("70")) == 0));
        assertTrue(a.changes.get(0).Remark.startsWith("提现到工商银行"));
        // The success message sits in a framework DialogFragment tagged "withdraw".
        assertTrue(texts(d.getFragmentManager().findFragmentByTag("withdraw").getView()).contains("提现申请已提交，预计1-3个工作日到账"));
        wc.pause().resume();
        assertTrue(waitFor(() -> "70.00".equals(text(wc.get(), R.id.wallet_money))));
        slow();
        tap(d, R.id.withdraw_btn_add_bank);
        pay(d, "123456");
        assertTrue(waitFor(() -> a.cards.isEmpty() && "添加银行卡".equals(text(d, R.id.withdraw_btn_add_bank))));
    }

    /**
     * Sets, changes, then recovers the pay password. The phone is stored first, and
     * server.lastCode later reads the code sent for that phone.
     */
    @Test
    public void payPasswordSetChangeAndRecover() {
        Store.Account a = login();
        SPUtils.INSTANCE.setValue("phone", a.Phone);
        ActivityController<WalletActivity> wc = Robolectric.buildActivity(WalletActivity.class).setup();
        assertTrue(waitFor(() -> "设置支付密码".equals(text(wc.get(), R.id.wallet_password_txt))));
        tap(wc.get(), R.id.wallet_password_layout);
        PayPasswordActivity p = open(PayPasswordActivity.class);
        assertEquals("设置支付密码", text(p, R.id.title_text));
        passwords(p, null, "123456", "123456");
        assertTrue(waitFor(() -> "123456".equals(a.PayPassword) && p.isFinishing()));
        wc.pause().resume();
        assertTrue(waitFor(() -> "修改支付密码".equals(text(wc.get(), R.id.wallet_password_txt))));
        tap(wc.get(), R.id.wallet_password_layout);
        PayPasswordActivity c = open(PayPasswordActivity.class);
        // The old-password field shows in change mode.
        assertEquals(View.VISIBLE, c.findViewById(R.id.pay_pwd_old_layout).getVisibility());
        passwords(c, "123456", "654321", "654321");
        assertTrue(waitFor(() -> "654321".equals(a.PayPassword) && c.isFinishing()));
        // forgotten: the link in the withdraw screen's password dialog
        WithdrawActivity d = launch(WithdrawActivity.class);
        tap(d, R.id.withdraw_bottom_btn);
        // The wait covers both the fragment and its view, since the fragment can exist before the
        // view the forget link lives in.
        waitFor(() -> dialog(d) != null && dialog(d).getView() != null);
        dialog(d).getView().findViewById(R.id.dialog_forget_pwd).performClick();
        FindPasswordActivity f = open(FindPasswordActivity.class);
        slow();
        tap(f, R.id.find_pwd_btn_send_code);
        String code = server.lastCode(a.Phone);
        type(f, R.id.find_pwd_code_edit, code);
        type(f, R.id.find_pwd_new_edit, "111111");
        type(f, R.id.find_pwd_new_edit_second, "111111");
        tap(f, R.id.find_pwd_btn);
        assertTrue(waitFor(() -> "111111".equals(a.PayPassword) && f.isFinishing()));
    }

    /**
     * Binding a card asks for the pay password. The result screen names the bank from the 622202
     * prefix, and its button returns to withdrawal. Opened with type 1, the bank list acts as a
     * picker and returns the tapped card.
     */
    @Test
    public void bindCardFromWithdrawAndPickCard() {
        Store.Account a = login();
        synchronized (server.store) { a.PayPassword = "123456"; }
        WithdrawActivity d = launch(WithdrawActivity.class);
        assertTrue(waitFor(() -> "添加银行卡".equals(text(d, R.id.withdraw_btn_add_bank))));
        slow();
        tap(d, R.id.withdraw_btn_add_bank);
        BindBankActivity b = open(BindBankActivity.class);
        type(b, R.id.bind_bank_real_name, "张三");
        type(b, R.id.bind_bank_id_card, "330106199001011234");
        type(b, R.id.bind_bank_card_num, "6222020000005678");
        type(b, R.id.bind_bank_phone, a.Phone);
        tap(b, R.id.bind_bank_btn);
        pay(b, "123456");
        assertTrue(waitFor(() -> a.cards.size() == 1));
        assertEquals("张三", a.cards.get(0).RealName);
        BindBankResultActivity r = open(BindBankResultActivity.class);
        assertEquals("您已添加工商银行储蓄卡", text(r, R.id.bind_result_txt));
        tap(r, R.id.bind_result_btn);
        assertEquals(WithdrawActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the cashier's JD dialog opens the list as a picker (type 1)
        Store.Card second = card(a, "6217000000009999");
        Bundle pick = new Bundle();
        pick.putInt("type", 1);
        BankActivity list = launch(BankActivity.class, new Intent(RuntimeEnvironment.getApplication(), BankActivity.class).putExtra("extra_key", pick));
        RecyclerView rv = list.findViewById(R.id.bank_recycler);
        // Both the adapter count and the laid-out child count must be 2, so getChildAt(1) exists
        // before it is tapped.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2));
        rv.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The pick comes back as the Parcelable extra "card_num" holding the whole bank entry,
        // matched here by id.
        BankCardListResponse.Bank picked = shadowOf(list).getResultIntent().getParcelableExtra("card_num");
        assertEquals(second.Id, picked.getId());
    }

    /**
     * Two of three finished orders are chosen: 66.60 + 33.30 = 99.90, shown on the apply screen as
     * "99.9" but stored on the invoice as "99.90".
     */
    @Test
    public void invoiceForChosenOrders() {
        Store.Account a = login();
        Store.Order first = doneOrder(a, "66.60"), second = doneOrder(a, "30.50"), third = doneOrder(a, "33.30");
        InvoiceActivity i = launch(InvoiceActivity.class);
        RecyclerView rv = i.findViewById(R.id.common_recycler);
        assertTrue(waitFor(() -> rv.getChildCount() == 3));
        // Selects every row except the 30.50 one by tapping its select_layout. Rows are matched by
        // their total text, so their order on screen doesn't matter.
        for (int k = 0; k < 3; k++)
            if (!texts(rv.getChildAt(k)).contains("总计 30.50元")) rv.getChildAt(k).findViewById(R.id.select_layout).performClick();
        // Lets the fast-click guard pass before the submit tap that follows the selection taps.
        slow();
        tap(i, R.id.invoice_bottom_btn);
        ApplyInvoiceActivity p = open(ApplyInvoiceActivity.class);
        assertEquals("99.9", text(p, R.id.invoice_money_txt));
        type(p, R.id.invoice_type_edit, "企业");
        type(p, R.id.invoice_edit, "杭州青禾科技有限公司");
        type(p, R.id.invoice_tax_eidt, "91330100MA2AXXXX1");
        type(p, R.id.invoice_content_edit, "花卉");
        type(p, R.id.invoice_address_edit, "杭州市西湖区 0571-88888888");
        type(p, R.id.invoice_bank_edit, "工商银行 6222020000001234");
        type(p, R.id.invoice_email_edit, "fp@example.com");
        tap(p, R.id.invoice_btn_commit);
        assertTrue(waitFor(() -> a.invoices.size() == 1));
        Store.Invoice v = a.invoices.get(0);
        // OrderIds is split on runs of non-digits and compared as sets, so neither the separator
        // nor the order of the ids matters.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("" + first.Id, "" + third.Id)), new java.util.HashSet<>(java.util.Arrays.asList(v.OrderIds.split("[^0-9]+"))));
        assertEquals("99.90", v.Money);
        assertEquals("杭州青禾科技有限公司", v.HeaderName);
        // Only the chosen orders are marked "1"; the other keeps "0".
        assertEquals("1", first.InvoiceState);
        assertEquals("0", second.InvoiceState);
        assertEquals("1", third.InvoiceState);
        assertNotNull(p.getFragmentManager().findFragmentByTag("invoice"));
        android.app.DialogFragment done = (android.app.DialogFragment) p.getFragmentManager().findFragmentByTag("invoice");
        assertTrue(texts(done.getDialog().getWindow().getDecorView()).contains("申请成功，请查收邮件"));   // the dialog shows its message
    }

    // ---- rules

    @Test
    public void changeLogPagesTenAtATime() {
        // Thirteen entries page as 10, then 3. The second pull-up finds the end, shows the no-more
        // footer and adds nothing, and a pull-down reloads only the first 10.
        Store.Account a = login();
        synchronized (server.store) { for (int k = 1; k <= 13; k++) server.store.log(a, new BigDecimal(k), "2", "提现" + k); }
        WalletDetailActivity d = launch(WalletDetailActivity.class);
        RecyclerView rv = d.findViewById(R.id.common_recycler);
        View refresh = d.findViewById(R.id.common_refresh);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10));
        rv.scrollToPosition(9);
        pull(refresh, -300);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 13));
        rv.scrollToPosition(12);
        settle();
        // The oldest entry, 提现1, is on screen once the list is scrolled to its end.
        assertTrue(shown(d).contains("提现1|") && shown(d).contains("没有更多数据了"));
        pull(refresh, -300);   // the end was reached: no further page
        // Read right after the pull settles, so no fourth page was appended.
        assertEquals(13, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        pull(refresh, 300);    // a refresh starts again from the first page
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10));
    }

    /** A failed retry from the empty change log shows the network error with its title. */
    @Test
    public void changeLogErrorAfterNoRecord() {
        // The null in the change list is removed in finally, so a failed assertion can't leave the
        // account broken for later tests.
        Store.Account a = login();
        WalletDetailActivity d = launch(WalletDetailActivity.class);
        assertTrue(waitFor(() -> shown(d).contains("暂无记录")));
        synchronized (server.store) { a.changes.add(null); }   // the server now fails on the change list
        try {
            tap(d, R.id.common_error_view);                     // tap to retry
            assertTrue(waitFor(() -> shown(d).contains("网络异常|请检查网络后点击重试")));
        } finally {
            synchronized (server.store) { a.changes.remove(null); }
        }
    }

    /**
     * The mismatch and length toasts are asserted right after the tap, without waiting, and the
     * password stays unset. A wrong old password is reported only after a wait, and the screen
     * stays open.
     */
    @Test
    public void payPasswordChecks() {
        Store.Account a = login();
        PayPasswordActivity p = launch(PayPasswordActivity.class);
        passwords(p, null, "123456", "123457");
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        passwords(p, null, "123", "123");
        assertEquals("输入密码不能小于6位", ShadowToast.getTextOfLatestToast());
        assertNull(a.PayPassword);
        synchronized (server.store) { a.PayPassword = "123456"; }
        Bundle change = new Bundle();
        // Change mode is chosen by the boolean "type" in the Bundle under "extra_key".
        change.putBoolean("type", true);
        PayPasswordActivity c = launch(PayPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayPasswordActivity.class).putExtra("extra_key", change));
        passwords(c, "000000", "654321", "654321");
        assertTrue(waitFor(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("123456", a.PayPassword);
        assertFalse(c.isFinishing());
    }

    /**
     * Top-up refuses an empty amount, ".", 0 and a missing pay method, making no payment record.
     * Withdrawal refuses an empty amount, an amount above the 50 balance and a wrong password,
     * leaving the balance and change log as they were.
     */
    @Test
    public void withdrawAndTopUpAmountChecks() {
        Store.Account a = login();
        synchronized (server.store) { a.PayPassword = "123456"; a.Balance = new BigDecimal("50"); }
        card(a, "6222020000001234");
        TopUpActivity t = launch(TopUpActivity.class);
        tap(t, R.id.topup_btn_confirm_pay);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(t, R.id.topup_money_edit, ".");
        tap(t, R.id.topup_btn_confirm_pay);
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        type(t, R.id.topup_money_edit, "0");
        tap(t, R.id.topup_btn_confirm_pay);
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        type(t, R.id.topup_money_edit, "20");
        tap(t, R.id.topup_btn_confirm_pay);
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
        // payment(a, 0) matches a record of any method, so null means no record was made at all.
        assertNull(payment(a, 0));
        WithdrawActivity d = launch(WithdrawActivity.class);
        assertTrue(waitFor(() -> "工商银行".equals(text(d, R.id.withdraw_card_name))));
        tap(d, R.id.withdraw_bottom_btn);
        pay(d, "123456");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 80 exceeds the seeded balance of 50.
        type(d, R.id.withdraw_money_edit, "80");
        tap(d, R.id.withdraw_bottom_btn);
        pay(d, "123456");
        assertTrue(waitFor(() -> "零钱余额不足".equals(ShadowToast.getTextOfLatestToast())));
        type(d, R.id.withdraw_money_edit, "20");
        tap(d, R.id.withdraw_bottom_btn);
        pay(d, "000000");
        assertTrue(waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, a.Balance.compareTo(new BigDecimal("50")));
        assertTrue(a.changes.isEmpty());
    }

    // ---- helpers

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    /**
     * Settles after the click so its requests and UI updates run before the next check.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Lets MyUtils.isFastClick pass (it refuses a second guarded tap within a second). */
    private static void slow() { waitFor(() -> false, 1100); }

    /**
     * Fails if the next started activity isn't the expected class, then launches it from that
     * intent.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /**
     * The pay-password prompt is a CustomDialogFragment in the support fragment manager under the
     * tag "pwd"; the lookup gives null before it is shown.
     */
    private static CustomDialogFragment dialog(Activity a) {
        return (CustomDialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("pwd");
    }

    /** Types the pay password into the dialog the screen opened and confirms. */
    private static void pay(Activity a, String pwd) {
        // Waits until the dialog, its first input and that input's visibility are all in place,
        // since the fragment can exist before its view is built.
        assertTrue(waitFor(() -> dialog(a) != null && dialog(a).getMEditText1() != null && dialog(a).getMEditText1().getVisibility() == View.VISIBLE));
        dialog(a).getMEditText1().setText(pwd);
        dialog(a).getMBtnPositive().performClick();
        settle();
    }

    /**
     * The old password is typed only when given, as in the change-password case.
     */
    private static void passwords(Activity p, String old, String pwd, String again) {
        if (old != null) type(p, R.id.pay_pwd_old_edit, old);
        type(p, R.id.pay_pwd_new_edit, pwd);
        type(p, R.id.pay_pwd_new_edit_second, again);
        tap(p, R.id.pay_pwd_btn);
    }

    /** A drag on the refresh layout: negative dy pulls up (load more), positive pulls down (refresh). */
    private static void pull(View v, int dy) {
        // Settles first so the view has its measured width and height. Ten moves of dy/10 each
        // reach dy at 100 ms, and the lift comes at 120 ms; for example, dy = -300 moves the
        // finger up 30 px per step.
        settle();
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + dy * k / 10f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** WeChat hands the pay result back: it starts the app's WXPayEntryActivity with a PayResp. */
    private static void wechatAnswers(int errCode) {
        // Builds the answer the way the WeChat SDK delivers it: PayResp fields in a Bundle,
        // addressed to this package's WXPayEntryActivity and sent with MMessageActV2.send, which
        // starts that activity. The started intent is then launched so the entry screen handles
        // errCode, which is 0 in the top-up test.
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = b;
        MMessageActV2.send(app, args);
        launch(WXPayEntryActivity.class, nextStarted());
    }

    /**
     * Returns the last matching record in the iteration order of payments.values(), or null. A
     * payment of 0 matches any method.
     */
    private static Store.PayRecord payment(Store.Account a, int payment) {
        synchronized (server.store) {
            Store.PayRecord found = null;
            for (Store.PayRecord r : server.store.payments.values()) if (r.account == a && (payment == 0 || r.Payment == payment)) found = r;
            return found;
        }
    }

    /**
     * Adds a card straight to the store, taking its id from the shared seq counter. A number
     * starting 622202 is named 工商银行 and any other 建设银行, and only the account's first card is made
     * default.
     */
    private static Store.Card card(Store.Account a, String no) {
        synchronized (server.store) {
            Store.Card c = new Store.Card();
            c.Id = ++server.store.seq;
            c.BankCardNo = no;
            c.BankName = no.startsWith("622202") ? "工商银行" : "建设银行";
            c.Phone = a.Phone;
            c.IsDefault = a.cards.isEmpty() ? 1 : 0;
            a.cards.add(c);
            return c;
        }
    }

    /**
     * Adds an order straight to the store with a fresh id and number; orders made this way are the
     * ones the invoice list shows in invoiceForChosenOrders. Goods and order money are set to the
     * same amount.
     */
    private static Store.Order doneOrder(Store.Account a, String money) {
        synchronized (server.store) {
            Store.Order o = new Store.Order();
            o.Id = ++server.store.seq;
            o.OrderNo = server.store.no("D");
            o.AccountId = a.ID;
            o.ShopId = 1;
            o.State = 4;
            o.CreateTime = Store.now();
            o.GoodsMoney = o.OrderMoney = new BigDecimal(money);
            server.store.orders.add(o);
            return o;
        }
    }
}
