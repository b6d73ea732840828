/*
 * Drives the app's checkout and cashier screens under Robolectric against the test server's
 * in-process store, checking both what the screens show and what the store holds afterwards. The
 * static helpers first seed the store with addresses, coupons, unpaid orders and bank cards,
 * taking every id from the shared server.store.seq counter. They then act on screens: pay picks a
 * method row and confirms, password fills the pay-password dialog, and answer runs a screen that
 * was started for a result and hands its result back to the caller. Each test follows one flow and
 * ends by asserting order state, balance, payment records or the result code. Asynchronous replies
 * are polled with waitFor rather than assumed to have arrived.
 */
package com.velmero.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velmero.mall.server.Store;
import com.velmero.mall.views.activities.bank.BankActivity;
import com.velmero.mall.views.activities.pay.PayActivity;
import com.velmero.mall.views.activities.pay.PayActivityNew;
import com.velmero.mall.views.activities.pay.PayOrdersActivityJ;
import com.velmero.mall.views.activities.person.coupon.CouponActivity;
import com.velmero.mall.views.activities.person.wallet.password.PayPasswordActivity;
import com.velmero.mall.views.activities.person.wallet.withdraw.bank.BindBankActivity;
import com.velmero.mall.weex.Activity.CouponActivityJ;
import com.velmero.mall.weex.Activity.ManagerAddressActivityNew;
import com.velmero.mall.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static com.velmero.mall.CartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J20 checkout, J21 cashier PayActivityNew, J22 cashier PayActivity; then the pay-password, amount and coupon rules. */
@Config(qualifiers = "w360dp-h2000dp")
public class PayTest extends AppTest {

    /**
     * Ids come from the store-wide sequence, so an address never shares an id with a coupon, order
     * or card made by the other helpers. checkoutFromCart expects the address passed with
     * isDefault true to be the one preselected.
     */
    static Store.Address address(Store.Account a, String name, String street, boolean isDefault) {
        Store.Address d = new Store.Address();
        d.Id = ++server.store.seq;
        d.CustomerName = name;
        d.CustomerMobile = "13900001111";
        // Chained assignment gives Province and City the same value.
        d.Province = d.City = "上海市";
        d.Area = "黄浦区";
        d.Address = street;
        d.IsDefault = isDefault;
        a.addresses.add(d);
        return d;
    }

    /**
     * Adds a coupon whose card name is built from limit and face. For example, limit "100.00" and
     * face "15.00" give the name that checkoutFromCart later reads back from the shop row.
     */
    static Store.Coupon coupon(Store.Account a, int shop, String face, String limit) {
        Store.Coupon c = new Store.Coupon();
        c.Id = ++server.store.seq;
        c.ShopId = shop;
        // Shop 0 gives category 1 and any other shop id gives category 2. So coupon(a, 1, …) is
        // category 2 and coupon(a, 0, …) is category 1.
        c.Category = shop == 0 ? 1 : 2;
        c.CardName = c.CategoryName = "满" + limit + "减" + face;
        c.FaceValue = face;
        c.UseLimit = limit;
        c.EndDate = Store.later(10);
        a.coupons.add(c);
        return c;
    }

    /** An unpaid order of shop 1, as Pay/GenerateOrder leaves it. */
    static Store.Order order(Store.Account a, String money) {
        // State is left at its default. The tests read 1 as unpaid and 2 as paid once the cashier
        // is done.
        Store.Order o = new Store.Order();
        o.Id = ++server.store.seq;
        // The order number made here is what the cashier receives as "orderId" and what the
        // payment is matched against.
        o.OrderNo = server.store.no("D");
        o.AccountId = a.ID;
        o.ShopId = 1;
        // Both amounts start equal. OrderMoney is the one the tests read after a coupon lowers it.
        o.GoodsMoney = o.OrderMoney = new BigDecimal(money);
        server.store.orders.add(o);
        return o;
    }

    /**
     * Bank cards belong to the account. The int isDefault of 1 marks the card the card dialog
     * shows first, which cashierAlipayWeChatAndJd relies on.
     */
    static Store.Card card(Store.Account a, String no, int isDefault) {
        Store.Card c = new Store.Card();
        c.Id = ++server.store.seq;
        c.BankCardNo = no;
        // The bank name depends only on the prefix. "6222021234567890" gets the first name and the
        // dialog shows it with its last four digits, "(7890)"; any other prefix gets the second
        // name.
        c.BankName = no.startsWith("6222") ? "工商银行" : "建设银行";
        c.Phone = a.Phone;
        c.IsDefault = isDefault;
        a.cards.add(c);
        return c;
    }

    /** The cashier as PayOrdersActivityJ opens it after an order is made. */
    static PayActivityNew cashier(Store.Order o) {
        // The extras are the order number, "type" as the string "1", and the amount formatted by
        // Store.fmt. A 58 order arrives as "58.00", which the screen shows in its pay line.
        return launch(PayActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), PayActivityNew.class)
                .putExtra("orderId", o.OrderNo).putExtra("type", "1").putExtra("money", Store.fmt(o.OrderMoney)));
    }

    /** Picks a payment row and taps the pay button (after the app's 1 s double-tap guard). */
    static void pay(Activity p, int row) {
        tap(p.findViewById(row));
        // The condition never holds, so this only lets 1000 ms pass. That puts the confirm tap
        // outside the app's double-tap guard; without it the second tap would be ignored.
        waitFor(() -> false, 1000);
        tap(p.findViewById(R.id.pay_btn_confirm));
    }

    /** Types the pay password into the dialog the cashier shows and confirms it. */
    static void password(FragmentActivity p, String pwd) {
        // The dialog appears asynchronously. Failing here means the cashier never asked for a
        // password.
        assertTrue(waitFor(() -> dialog(p) != null));
        ((TextView) dialog(p).findViewById(R.id.dialog_edit_1)).setText(pwd);
        tap(dialog(p), R.id.btn_positive);
    }

    /**
     * The card-payment dialog is a framework fragment tagged "payjd". This waits until the
     * fragment is added and then returns its view.
     */
    static View jdDialog(Activity p) {
        assertTrue(waitFor(() -> p.getFragmentManager().findFragmentByTag("payjd") != null));
        // The fragment is looked up again on each call, so callers see its current view after it
        // has been rebuilt, for example after the card list reloads.
        return p.getFragmentManager().findFragmentByTag("payjd").getView();
    }

    /** Runs the screen the caller started for a result: the user acts on it, its answer goes back to the caller. */
    static <T extends Activity> void answer(Activity caller, Class<T> type, Consumer<T> user) {
        // The intent the caller really started is reused to launch the screen, so the screen gets
        // the caller's extras.
        Intent i = started(type);
        T screen = launch(type, i);
        user.accept(screen);
        // The user's actions must make the screen finish itself; otherwise waitFor times out and
        // the assertion fails.
        assertTrue(waitFor(screen::isFinishing));
        // Passing the same intent lets Robolectric match the request code, so the caller's
        // onActivityResult receives the screen's code and data.
        shadowOf(caller).receiveResult(i, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // A short pause lets the caller finish handling the result before the test asserts on it.
        waitFor(() -> false, 100);
    }

    /**
     * Searches depth-first in pre-order. It returns the root itself if it matches, otherwise the
     * first matching descendant, or null when nothing matches.
     */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /** Turns the option picker's wheel to the item and confirms. */
    static void pick(String item) {
        // Works on the most recent dialog, which is the option picker the last tap opened.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = (NumberPicker) find(root, v -> v instanceof NumberPicker);
        // The item must be one of the wheel's displayed values, because the wheel is set to that
        // item's index.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        // The confirm button is found by its label, not by an id.
        tap(find(root, v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())));
    }

    /**
     * Waits for the adapter to have rows. It then builds each row with no recycled view, tests it,
     * and clicks the first match with its position and id.
     */
    static void clickItem(Activity a, int list, Predicate<View> which) {
        ListView lv = a.findViewById(list);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() > 0));
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (which.test(row)) {
                lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached only when no row matches, so an absent row fails the test instead of being
        // skipped silently.
        fail("no such row");
    }

    /** The payment the app last asked the server for, by method. */
    static Store.PayRecord payment(Store.Account a, int payment) {
        // A one-element array lets the lambda store what it found, because a lambda cannot assign
        // a local variable.
        Store.PayRecord[] r = new Store.PayRecord[1];
        // Keeps the last matching record in the map's iteration order. In these tests, method 1 is
        // the WeChat row and method 3 is the card row.
        assertTrue(waitFor(() -> (r[0] = server.store.payments.values().stream().filter(x -> x.account == a && x.Payment == payment).reduce((x, y) -> y).orElse(null)) != null));
        return r[0];
    }

    /** The WeChat app answers a payment: it starts the app's pay callback activity with its response. */
    static void weChatAnswers(int errCode) {
        // Builds a payment response with the given error code and packs it into a Bundle the way
        // the SDK expects. It sends the response to the app's pay callback activity and then
        // launches that activity with the intent the send started. An errCode of 0 means success.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = b;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        launch(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
    }

    static Store.Order onlyOrder(Store.Account a) {
        // Throws if the account has two orders, and get() throws if it has none, so this proves
        // there is exactly one.
        return server.store.orders.stream().filter(o -> o.AccountId == a.ID).reduce((x, y) -> { throw new AssertionError("two orders"); }).get();
    }

    @Test
    public void checkoutFromCart() {
        Store.Account a = login();
        address(a, "张三", "世纪大道1号", true);
        address(a, "李四", "南京东路2号", false);
        Store.Coupon c = coupon(a, 1, "15.00", "100.00"); // 青禾花木's own coupon
        cart(a, 10, 1, 40, 3, 20, 5, 7, 1); // 青禾花木: 黑松盆景 1080.00, 托盘 10.00 ×3, 黄金鸟 (not bought); 浦江绿植: 长寿花 (not bought)
        CartTest cartTest = new CartTest();
        View v = cartTest.cartTab();
        // Checks the first six cart rows and ticks only the two goods lines being bought.
        for (int i = 0; i < 6; i++)
            if (texts(row(v, R.id.cart_recycler, i)).contains("黑松盆景") || texts(row(v, R.id.cart_recycler, i)).contains("托盘"))
                tap(row(v, R.id.cart_recycler, i), R.id.product_checkbox_layout);
        tap(v, R.id.cart_bottom_btn_pay);
        tap(dialog(cartTest.main), R.id.btn_positive);
        PayOrdersActivityJ p = launch(PayOrdersActivityJ.class, started(PayOrdersActivityJ.class));
        assertTrue(waitFor(() -> text(p.getWindow().getDecorView(), R.id.pay_orders_name).startsWith("张三")));
        // 1080.00 + 3 × 10.00 = 1110, shown here with a single decimal.
        assertEquals("¥1110.0", text(p.getWindow().getDecorView(), R.id.pay_orders_money));
        tap(p.findViewById(R.id.pay_orders_address_rl)); // another address
        answer(p, ManagerAddressActivityNew.class, m -> clickItem(m, R.id.manager_address_new_lv, r -> texts(r).contains("李四")));
        assertTrue(text(p.getWindow().getDecorView(), R.id.pay_orders_address).endsWith("南京东路2号"));
        View shop = row(p.getWindow().getDecorView(), R.id.pay_orders_rv, 0);
        assertTrue(texts(shop).toString(), texts(shop).contains("青禾花木"));
        assertEquals("共2件商品", text(shop, R.id.in_all_tv)); // the selected lines only
        assertEquals("¥1110.00", text(shop, R.id.pay_orders_item_money_tv));
        tap(shop, R.id.distribution_ll);
        // The carrier is picked on the wheel; the order later stores it as LogisticsId "2".
        pick("顺丰速运");
        assertEquals("顺丰速运", text(shop, R.id.logistics_tv));
        tap(shop, R.id.coupons_ll);
        answer(p, CouponActivityJ.class, s -> clickItem(s, R.id.coupon_list, r -> true));
        assertEquals("满100.00减15.00", text(row(p.getWindow().getDecorView(), R.id.pay_orders_rv, 0), R.id.select_coupons_tv));
        // 1110.00 − 15.00 = 1095.00, once the shop's own coupon applies because 1110 reaches its
        // limit of 100.
        assertEquals("1095.00", text(p.getWindow().getDecorView(), R.id.pay_orders_money));
        tap(p.findViewById(R.id.submit_tv));
        assertTrue(waitFor(() -> server.store.orders.stream().anyMatch(o -> o.AccountId == a.ID)));
        Store.Order o = onlyOrder(a);
        assertEquals("李四", o.ReceiveName);
        assertEquals("2", o.LogisticsId);
        assertEquals(c.Id, o.CouponId);
        assertEquals("1095.00", Store.fmt(o.OrderMoney));
        assertEquals(2, o.lines.size());
        // The cart was set up as product:count pairs 10:1, 40:3, 20:5 and 7:1. Submitting removes
        // the bought 10 and 40 and keeps 20 and 7.
        assertEquals(new java.util.HashSet<>(Arrays.asList(7, 20)), a.cart.keySet());
        Intent cashier = started(PayActivityNew.class);
        assertEquals(o.OrderNo, cashier.getStringExtra("orderId"));
        // The cashier is opened with the discounted amount, not the goods total.
        assertEquals("1095.00", cashier.getStringExtra("money"));
    }

    @Test
    public void checkoutNeedsAnAddress() {
        Store.Account a = login(); // no address saved
        cart(a, 10, 1);
        CartTest cartTest = new CartTest();
        View v = cartTest.cartTab();
        tap(row(v, R.id.cart_recycler, 1), R.id.product_checkbox_layout);
        tap(v, R.id.cart_bottom_btn_pay);
        tap(dialog(cartTest.main), R.id.btn_positive);
        PayOrdersActivityJ p = launch(PayOrdersActivityJ.class, started(PayOrdersActivityJ.class));
        // Nothing was saved as an address, so submitting must stop at a toast.
        tap(p.findViewById(R.id.submit_tv));
        toast("请选择收货地址");
        // Lets pending work run, so that a request sent anyway would have created its order before
        // the check.
        settle();
        assertFalse(server.store.orders.stream().anyMatch(o -> o.AccountId == a.ID));
    }

    @Test
    public void cashierBalanceSetsThePayPasswordFirst() {
        Store.Account a = login();
        // A balance of 100 against a 58 order leaves 42 after paying from the balance.
        a.Balance = new BigDecimal("100");
        Store.Order o = order(a, "58.00");
        PayActivityNew p = cashier(o);
        assertTrue(shown(p).contains("支付58.00元"));
        pay(p, R.id.pay_change_layout);
        // With no pay password, the balance row first asks the user to set one.
        assertTrue(waitFor(() -> dialog(p) != null && texts(dialog(p)).contains("您还未设置支付密码，请先设置支付密码")));
        tap(dialog(p), R.id.btn_positive);
        answer(p, PayPasswordActivity.class, s -> {
            ((TextView) s.findViewById(R.id.pay_pwd_new_edit)).setText("123456");
            ((TextView) s.findViewById(R.id.pay_pwd_new_edit_second)).setText("123456");
            tap(s.findViewById(R.id.pay_pwd_btn));
        });
        assertEquals("123456", a.PayPassword);
        // Once the password is set, the password entry opens straight away, without tapping pay
        // again.
        password(p, "123456"); // set: the password entry opens at once
        assertTrue(waitFor(p::isFinishing));
        assertEquals(2, o.State);
        assertEquals("42.00", Store.fmt(a.Balance));
        // RESULT_OK tells the screen that opened the cashier that the order is paid.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        toast("支付成功");
    }

    @Test
    public void cashierAlipayWeChatAndJd() {
        Store.Account a = login();
        Store.Order o = order(a, "58.00");
        PayActivityNew ali = cashier(o); // Alipay is preselected; its stand-in answers unpaid
        waitFor(() -> false, 1000);
        // The preselected method is paid without picking a row. Its answer here is a failure, so
        // the cashier finishes and the order stays at State 1.
        tap(ali.findViewById(R.id.pay_btn_confirm));
        toast("支付失败");
        assertTrue(ali.isFinishing());
        assertEquals(1, o.State);

        PayActivityNew wx = cashier(o);
        pay(wx, R.id.pay_weixin_layout);
        Store.PayRecord r = payment(a, 1);
        // The WeChat payment waits for the app's callback, so the cashier stays open until then.
        assertFalse(wx.isFinishing());
        // The store marks the payment paid before the client callback arrives, so the order is
        // already State 2 when the cashier finishes.
        server.store.confirmPayment(r.PayOrderNo); // WeChat's notice to the backend
        weChatAnswers(0);
        assertTrue(waitFor(wx::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(wx).getResultCode());
        assertEquals(2, o.State);

        Store.Order o2 = order(a, "30.00");
        card(a, "6222021234567890", 1);
        Store.Card other = card(a, "6217001234561234", 0);
        PayActivityNew jd = cashier(o2);
        pay(jd, R.id.pay_jd_layout);
        assertTrue(texts(jdDialog(jd)).contains("工商银行 (7890)"));
        // This link opens the card list so another card can be chosen.
        tap(jdDialog(jd), R.id.dialog_pay_go_binding_layout); // another card
        answer(jd, BankActivity.class, b -> {
            assertTrue(waitFor(() -> row(b.getWindow().getDecorView(), R.id.bank_recycler, 1) != null));
            // Row 1 is the second card, the non-default one.
            tap(row(b.getWindow().getDecorView(), R.id.bank_recycler, 1));
        });
        assertTrue(texts(jdDialog(jd)).toString(), texts(jdDialog(jd)).contains("建设银行 (1234)"));
        tap(jdDialog(jd), R.id.dialog_pay_send_code);
        // The payment request names the chosen card by its id, sent as a string.
        assertEquals("" + other.Id, payment(a, 3).QuickBankId);
        ((TextView) jdDialog(jd).findViewById(R.id.dialog_pay_code)).setText(server.store.lastCode(a.Phone));
        assertTrue(waitFor(jd::isFinishing));
        assertEquals(2, o2.State);
    }

    @Test
    public void cashierWithDeliveryAddressCouponAndBoundCard() {
        Store.Account a = login();
        a.PayPassword = "123456";
        address(a, "张三", "世纪大道1号", true);
        address(a, "李四", "南京东路2号", false);
        Store.Coupon c = coupon(a, 0, "10.00", "50.00");
        Bundle b = new Bundle(); // as ScanGoodsActivity opens it: 绿萝 ×2 of 盆景世家
        b.putString("pay_json_data", "[{\"ShopId\":\"5\",\"ProductData\":[{\"ProductId\":\"2\",\"Number\":\"2\"}]}]");
        b.putInt("type", 2);
        b.putString("money", "58.0");
        // Built through a controller so the test can pause and resume the cashier later.
        ActivityController<PayActivity> ctl = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("extra_key", b)).setup();
        PayActivity p = ctl.get();
        View v = p.getWindow().getDecorView();
        // Pickup in store is the default delivery, so the address line starts hidden.
        assertTrue(waitFor(() -> "到店自提".equals(text(v, R.id.pay_delivery_content))));
        assertEquals(View.GONE, v.findViewById(R.id.pay_address_txt).getVisibility());
        tap(v, R.id.pay_deliver_layout);
        pick("顺丰速运");
        // Choosing a carrier shows the address, preset to the default address.
        assertEquals(View.VISIBLE, v.findViewById(R.id.pay_address_txt).getVisibility());
        assertTrue(text(v, R.id.pay_address_txt).endsWith("世纪大道1号"));
        tap(v, R.id.pay_btn_change_address);
        answer(p, ManagerAddressActivityNew.class, m -> clickItem(m, R.id.manager_address_new_lv, r -> texts(r).contains("李四")));
        assertEquals("南京东路2号", text(v, R.id.pay_address_txt));
        tap(v, R.id.pay_select_coupon_layout);
        answer(p, CouponActivity.class, s -> {
            assertTrue(waitFor(() -> row(s.getWindow().getDecorView(), R.id.common_recycler, 0) != null));
            tap(row(s.getWindow().getDecorView(), R.id.common_recycler, 0));
        });
        // The platform coupon takes 10 off and the screen shows one decimal.
        assertEquals("48.0", text(v, R.id.pay_money_txt)); // 58 − 10
        pay(p, R.id.pay_jd_layout); // no card yet: bind one
        assertTrue(texts(jdDialog(p)).contains("您现在还没绑定银行卡，"));
        tap(jdDialog(p), R.id.dialog_pay_go_binding_layout);
        BindBankActivity bind = launch(BindBankActivity.class, started(BindBankActivity.class));
        ((TextView) bind.findViewById(R.id.bind_bank_real_name)).setText("张三");
        ((TextView) bind.findViewById(R.id.bind_bank_id_card)).setText("310101199001011234");
        ((TextView) bind.findViewById(R.id.bind_bank_card_num)).setText("6217001234561234");
        ((TextView) bind.findViewById(R.id.bind_bank_phone)).setText(a.Phone);
        tap(bind.findViewById(R.id.bind_bank_btn));
        password(bind, "123456");
        assertTrue(waitFor(() -> a.cards.size() == 1));
        // Pausing and resuming makes the cashier reload its cards, so the card bound on the other
        // screen appears.
        ctl.pause().resume(); // back on the cashier: the cards load again
        assertTrue(waitFor(() -> texts(jdDialog(p)).contains("建设银行 (1234)")));
        tap(jdDialog(p), R.id.dialog_pay_send_code);
        payment(a, 3);
        ((TextView) jdDialog(p).findViewById(R.id.dialog_pay_code)).setText(server.store.lastCode(a.Phone));
        assertTrue(waitFor(p::isFinishing));
        Store.Order o = onlyOrder(a);
        assertEquals(2, o.State);
        assertEquals("2", o.LogisticsId);
        assertTrue(o.ReceiveAddress.endsWith("南京东路2号"));
        assertEquals(c.Id, o.CouponId);
        // The stored order carries the discount: 58.00 − 10.00 = 48.00.
        assertEquals("48.00", Store.fmt(o.OrderMoney));
    }

    @Test
    public void payPasswordBalanceAndCodeChecks() {
        Store.Account a = login();
        a.PayPassword = "123456";
        a.Balance = new BigDecimal("50");
        Store.Order o = order(a, "58.00");
        PayActivityNew p = cashier(o);
        pay(p, R.id.pay_change_layout);
        password(p, "654321");
        // A wrong password is rejected before any money moves.
        toast("支付密码错误");
        pay(p, R.id.pay_change_layout);
        password(p, "123456");
        // The password is right, but 50 is less than 58, so the payment is refused. The order and
        // balance stay unchanged and the cashier stays open.
        toast("零钱余额不足");
        assertFalse(p.isFinishing());
        assertEquals(1, o.State);
        assertEquals("50.00", Store.fmt(a.Balance));
        card(a, "6222021234567890", 1);
        pay(p, R.id.pay_jd_layout);
        ((TextView) jdDialog(p).findViewById(R.id.dialog_pay_code)).setText("123456"); // before asking for a code
        toast("请先获取验证码");
        // Typing a code before asking for one sends no card payment, so no method-3 record exists.
        assertFalse(server.store.payments.values().stream().anyMatch(r -> r.account == a && r.Payment == 3));
    }

    @Test
    public void couponDiscountOnAnOrderAndItsLimit() {
        Store.Account a = login();
        a.PayPassword = "123456";
        a.Balance = new BigDecimal("200");
        coupon(a, 0, "30.00", "100.00");
        coupon(a, 0, "20.00", "100.00");
        Store.Order o = order(a, "120.00");
        Bundle b = new Bundle(); // as the order list opens it for an unpaid order
        b.putString("orderId", o.OrderNo);
        b.putInt("type", 1);
        b.putString("money", "120.00");
        PayActivity p = launch(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("extra_key", b));
        View v = p.getWindow().getDecorView();
        // An existing order already has its delivery, so the delivery row is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.pay_deliver_layout).getVisibility());
        tap(v, R.id.pay_select_coupon_layout);
        answer(p, CouponActivity.class, s -> { // the larger one comes first
            assertTrue(waitFor(() -> row(s.getWindow().getDecorView(), R.id.common_recycler, 1) != null));
            tap(row(s.getWindow().getDecorView(), R.id.common_recycler, 0));
        });
        // 120 − 30 = 90, because the larger coupon was picked first.
        assertEquals("90.0", text(v, R.id.pay_money_txt));
        assertEquals("30.0", text(v, R.id.pay_select_coupon_num));
        // After the first coupon the shown amount is 90, which is below the other coupon's limit
        // of 100.
        tap(v, R.id.pay_select_coupon_layout); // the shown 90 is under the other coupon's limit of 100
        CouponActivity s = launch(CouponActivity.class, started(CouponActivity.class));
        assertTrue(waitFor(() -> row(s.getWindow().getDecorView(), R.id.common_recycler, 1) != null));
        tap(row(s.getWindow().getDecorView(), R.id.common_recycler, 1));
        toast("该优选券不可用");
        // The rejected coupon keeps the coupon list open, so no result goes back.
        assertFalse(s.isFinishing());
        pay(p, R.id.pay_change_layout);
        password(p, "123456");
        assertTrue(waitFor(p::isFinishing));
        assertEquals(2, o.State);
        assertEquals("90.00", Store.fmt(o.OrderMoney));
        // 200 − 90 = 110; the stored order amount matches the discounted 90.00.
        assertEquals("110.00", Store.fmt(a.Balance));
    }
}
