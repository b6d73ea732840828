/*
 * Robolectric tests that drive the cart tab of the main screen, the scan-to-buy screen and the
 * scan-to-pay screen against the in-process server's Store, then check both what the screens show
 * and what the server holds. Each test logs in, seeds the account (cart lines, balance, pay
 * password, coupon), acts through taps and dialogs, and asserts totals, toasts, started intents
 * and the server's cart or orders. The helpers share one rule of timing: every tap waits a short
 * span afterwards, and reads that depend on a server reply go through waitFor. cartTab() must run
 * before dialog(main), because it is what sets main.
 */
package com.velmero.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmero.mall.server.Store;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.activities.pay.PayActivity;
import com.velmero.mall.views.activities.pay.PayOrdersActivityJ;
import com.velmero.mall.views.activities.person.coupon.CouponActivity;
import com.velmero.mall.views.activities.scan.buy.ScanGoodsActivity;
import com.velmero.mall.views.activities.scan.pay.ScanPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Collections;

import cn.bertsir.zbar.CameraPreview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J19 cart tab, J43 scan to buy, J44 scan to pay; then the cart's selection, totals and quantity bounds. */
@Config(qualifiers = "w360dp-h2000dp")
public class CartTest extends AppTest {
    /**
     * Set by cartTab(); the tests pass it to dialog() to find the quantity and confirm dialogs.
     */
    MainActivity main;

    /** Puts lines (product id, number, ...) into the account's cart on the server. */
    static void cart(Store.Account a, int... idNum) {
        // Reads the varargs as (id, number) pairs, so cart(a, 12, 3, 2, 1) puts product 12 ×3 and
        // product 2 ×1; an odd count throws on idNum[i + 1], and a repeated id replaces the
        // earlier line because the map is keyed by ProductId.
        for (int i = 0; i < idNum.length; i += 2) {
            Store.CartLine l = new Store.CartLine();
            l.ProductId = idNum[i];
            l.Number = idNum[i + 1];
            a.cart.put(l.ProductId, l);
        }
    }

    /** The main screen with its cart tab tapped, once the cart shows. */
    View cartTab() {
        main = launch(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2); // what tapping 购物车 does (Robolectric's TabHost draws no tab strip)
        // The fragment is added asynchronously after the tab switch, so its view can only be taken
        // once the tag resolves.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("购物车") != null));
        View v = main.getSupportFragmentManager().findFragmentByTag("购物车").getView();
        // Rows appear only after the cart has loaded from the server; row() returns null until
        // then.
        assertTrue(waitFor(() -> row(v, R.id.cart_recycler, 0) != null));
        settle(); // the tab may load the cart a second time (cart_need_refresh)
        // A second load can rebind the list, so the first row is awaited again before any test
        // reads it.
        assertTrue(waitFor(() -> row(v, R.id.cart_recycler, 0) != null));
        return v;
    }

    /**
     * Positions count shop header rows as well as product lines (shop, line, line, shop, line in
     * the tests), and the result is null for a position with no bound holder, which callers poll
     * through waitFor.
     */
    static View row(View screen, int list, int i) {
        RecyclerView.ViewHolder h = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    static void tap(View v) {
        v.performClick();
        // The condition never holds, so waitFor simply runs out its limit, giving the click's
        // queued UI work and server replies time to land before the next assertion.
        waitFor(() -> false, 100);
    }

    static void tap(View row, int id) { tap(row.findViewById(id)); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static boolean checked(View v, int id) {
        // A checkbox's state is read from the resource its drawable was created from, so anything
        // other than cart_checked counts as unchecked.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.cart_checked;
    }

    /** The support dialog shown last (CustomDialogFragment, SelectNumDialog). */
    static View dialog(FragmentActivity a) {
        View v = null;
        // Keeps the last added DialogFragment in fragment order, so after a second dialog opens it
        // is the one returned; null when none is added.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && f.isAdded()) v = f.getView();
        return v;
    }

    static void toast(String text) {
        // The failure message is the latest toast text, which shows what appeared instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The next started screen of this type (earlier ones are skipped). */
    static Intent started(Class<?> type) {
        // Every intent read here is consumed, including skipped ones, so a later call cannot find
        // a screen that an earlier call passed over.
        for (Intent i = nextStarted(); i != null; i = nextStarted())
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    @Test
    public void cartTabGroupsSelectsChangesAndDeletes() {
        Store.Account a = login();
        cart(a, 12, 3, 2, 1, 7, 1); // 盆景世家: 金钱树 68.00 ×3 (minimum 3), 绿萝 29.00 ×1; 浦江绿植: 长寿花 25.00 ×1
        View v = cartTab();
        String list = String.join("|", texts(v.findViewById(R.id.cart_recycler)));
        assertTrue(list, list.matches("盆景世家\\|金钱树.*\\|绿萝.*\\|浦江绿植\\|长寿花.*"));
        tap(row(v, R.id.cart_recycler, 0), R.id.store_checkbox_layout); // the shop: both its lines
        // 233.0 is 68 × 3 + 29 × 1: the shop checkbox selects only its own two lines, not 长寿花.
        assertEquals("233.0", text(v, R.id.cart_bottom_pay_money));
        tap(row(v, R.id.cart_recycler, 2), R.id.product_btn_increase); // 绿萝 +1, saved on the server
        // The increase is saved through the server, so the test waits for the stored cart rather
        // than only the screen.
        assertTrue(waitFor(() -> a.cart.get(2).Number == 2));
        assertEquals("2", text(row(v, R.id.cart_recycler, 2), R.id.product_num));
        // 68 × 3 + 29 × 2 = 262.
        assertEquals("262.0", text(v, R.id.cart_bottom_pay_money));
        tap(row(v, R.id.cart_recycler, 4), R.id.product_num); // 长寿花: the quantity dialog
        ((TextView) dialog(main).findViewById(R.id.dialog_num)).setText("4");
        tap(dialog(main), R.id.dialog_Pbutton);
        // The quantity typed in the dialog takes effect only after the positive button, and is
        // stored on the server.
        assertTrue(waitFor(() -> a.cart.get(7).Number == 4));
        assertEquals("4", text(row(v, R.id.cart_recycler, 4), R.id.product_num));
        tap(v, R.id.right_txt); // edit mode: delete instead of pay
        assertEquals(View.GONE, v.findViewById(R.id.cart_bottom_btn_pay).getVisibility());
        tap(v, R.id.cart_bottom_btn_del);
        // Deletion asks for confirmation first; nothing leaves the server until this button.
        tap(dialog(main), R.id.btn_positive);
        // Only the checked shop's two lines are removed, leaving product 7 alone in the stored
        // cart.
        assertTrue(waitFor(() -> a.cart.keySet().equals(Collections.singleton(7))));
        // Two rows: the remaining shop's header and its single line.
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.cart_recycler)).getAdapter().getItemCount());
        // The remaining line was never checked, so after deletion nothing is counted.
        assertEquals("0.0", text(v, R.id.cart_bottom_pay_money));
        tap(v, R.id.cart_checkbox_layout); // the last line too: the cart is left empty
        tap(v, R.id.cart_bottom_btn_del);
        tap(dialog(main), R.id.btn_positive);
        assertTrue(waitFor(() -> ((RecyclerView) v.findViewById(R.id.cart_recycler)).getAdapter().getItemCount() == 0));
        assertEquals("0.0", text(v, R.id.cart_bottom_pay_money));
        // With the cart empty there is nothing selected, so delete only shows the prompt.
        tap(v, R.id.cart_bottom_btn_del);
        toast("请先选择要删除的产品");
    }

    @Test
    public void cartSelectionAndTotals() {
        Store.Account a = login();
        cart(a, 12, 3, 2, 1, 7, 2);
        View v = cartTab();
        // Pay with nothing checked is refused with a toast and starts no screen.
        tap(v, R.id.cart_bottom_btn_pay);
        toast("请先选择支付产品");
        View shop = row(v, R.id.cart_recycler, 0);
        tap(row(v, R.id.cart_recycler, 1), R.id.product_checkbox_layout); // one of two lines: the shop stays unchecked
        // 68 × 3 = 204; one of the shop's two lines is not enough to check the shop.
        assertEquals("204.0", text(v, R.id.cart_bottom_pay_money));
        assertFalse(checked(shop, R.id.store_checkbox));
        tap(row(v, R.id.cart_recycler, 2), R.id.product_checkbox_layout); // both: the shop is checked
        assertTrue(checked(shop, R.id.store_checkbox));
        assertFalse(checked(v, R.id.cart_checkbox));
        tap(row(v, R.id.cart_recycler, 4), R.id.product_checkbox_layout); // every line: select-all shows checked
        assertTrue(checked(v, R.id.cart_checkbox));
        // 204 + 29 + 25 × 2 = 283.
        assertEquals("283.0", text(v, R.id.cart_bottom_pay_money));
        tap(row(v, R.id.cart_recycler, 1), R.id.product_checkbox_layout); // unchecking a line clears its shop and select-all
        assertFalse(checked(shop, R.id.store_checkbox));
        assertFalse(checked(v, R.id.cart_checkbox));
        // 283 − 204 = 79, the two remaining checked lines.
        assertEquals("79.0", text(v, R.id.cart_bottom_pay_money));
        tap(v, R.id.cart_checkbox_layout); // select all
        assertTrue(checked(shop, R.id.store_checkbox) && checked(row(v, R.id.cart_recycler, 1), R.id.product_checkbox));
        assertEquals("283.0", text(v, R.id.cart_bottom_pay_money));
        tap(v, R.id.cart_checkbox_layout); // and none
        assertEquals("0.0", text(v, R.id.cart_bottom_pay_money));
        // Edit mode, where the bottom button deletes; with select-all just cleared, delete is
        // refused and the server cart stays at three lines.
        tap(v, R.id.right_txt);
        tap(v, R.id.cart_bottom_btn_del);
        toast("请先选择要删除的产品");
        assertEquals(3, a.cart.size());
        tap(row(v, R.id.cart_recycler, 2), R.id.product_checkbox_layout); // 绿萝 alone is deleted
        tap(v, R.id.cart_bottom_btn_del);
        tap(dialog(main), R.id.btn_positive);
        // Four rows remain: each shop now has one line under its header.
        assertTrue(waitFor(() -> ((RecyclerView) v.findViewById(R.id.cart_recycler)).getAdapter().getItemCount() == 4));
        // Leaves edit mode so the pay button is shown again.
        tap(v, R.id.right_txt);
        tap(row(v, R.id.cart_recycler, 1), R.id.product_checkbox_layout); // 金钱树, its shop's only line left, is bought
        tap(v, R.id.cart_bottom_btn_pay);
        // Paying asks for confirmation before the order screen is started.
        tap(dialog(main), R.id.btn_positive);
        PayOrdersActivityJ p = launch(PayOrdersActivityJ.class, started(PayOrdersActivityJ.class));
        assertEquals("共1件商品", text(row(p.getWindow().getDecorView(), R.id.pay_orders_rv, 0), R.id.in_all_tv)); // not the deleted 绿萝 too
    }

    @Test
    public void cartQuantityBounds() {
        Store.Account a = login();
        // The stock is read from the server's product so the seeded quantity sits exactly at the
        // upper bound.
        int stock = server.store.product(14).StockQuantity;
        cart(a, 12, 3, 14, stock); // 金钱树 at its minimum, 熊童子 at its stock
        View v = cartTab();
        // 金钱树 is already at its minimum of 3, so minus is refused with a toast.
        tap(row(v, R.id.cart_recycler, 1), R.id.product_btn_minus);
        toast("不能少于最低采购数量");
        // 熊童子 is at its stock, so plus is refused with a toast.
        tap(row(v, R.id.cart_recycler, 3), R.id.product_btn_increase);
        toast("不能多于库存数量");
        tap(row(v, R.id.cart_recycler, 1), R.id.product_num);
        TextView num = dialog(main).findViewById(R.id.dialog_num);
        num.setText("2");
        tap(dialog(main), R.id.dialog_Pbutton);
        assertEquals("3", num.getText().toString()); // back to the minimum, the dialog stays
        num.setText("" + (server.store.product(12).StockQuantity + 1));
        tap(dialog(main), R.id.dialog_Pbutton);
        // A number above stock is reset to the stock in the field and the dialog stays open.
        assertEquals("" + server.store.product(12).StockQuantity, num.getText().toString());
        num.setText("99999999999"); // more digits than an int holds: also above the stock
        tap(dialog(main), R.id.dialog_Pbutton);
        assertEquals("" + server.store.product(12).StockQuantity, num.getText().toString());
        // Every dialog entry was refused, so after settling the stored quantities are still the
        // seeded ones.
        settle();
        assertEquals(3, a.cart.get(12).Number);
        assertEquals(stock, a.cart.get(14).Number);
        assertEquals("3", text(row(v, R.id.cart_recycler, 1), R.id.product_num));
    }

    static void scan(CameraPreview camera, String code, java.util.concurrent.Callable<Boolean> shown) {
        // deliver() must report the code as accepted, and the wait then confirms the screen
        // reacted to it.
        assertTrue(camera.deliver(code));
        assertTrue(code, waitFor(shown));
    }

    @Test
    public void scanToBuy() {
        Store.Account a = login();
        // Balance 500 and pay password 123456 let the balance option succeed later.
        a.Balance = new BigDecimal("500");
        a.PayPassword = "123456";
        Store.Coupon c = PayTest.coupon(a, 0, "10.00", "50.00");
        ScanGoodsActivity s = launch(ScanGoodsActivity.class);
        tap(s.findViewById(R.id.scan_btn_start));
        CameraPreview camera = s.findViewById(R.id.camera_view);
        View v = s.getWindow().getDecorView();
        // Each scan adds a row: a known code adds its product under its shop, and a repeated code
        // raises that row's quantity instead.
        scan(camera, "6900000001002", () -> texts(v).contains("绿萝"));
        scan(camera, "6900000001032", () -> texts(v).contains("天竺葵"));
        scan(camera, "6900000001002", () -> "2".equals(text(row(v, R.id.scan_product_recycler, 1), R.id.product_num))); // 绿萝 again: one more
        scan(camera, "6900000001007", () -> texts(v).contains("长寿花"));
        String list = String.join("|", texts(v.findViewById(R.id.scan_product_recycler)));
        assertTrue(list, list.matches("盆景世家\\|绿萝.*\\|天竺葵.*\\|浦江绿植\\|长寿花.*"));
        tap(v, R.id.cart_checkbox_layout);
        assertEquals("141.0", text(v, R.id.cart_bottom_pay_money)); // 29 × 2 + 29 × 2 + 25
        tap(v, R.id.cart_bottom_btn_pay);
        Intent i = started(PayActivity.class);
        Bundle b = i.getBundleExtra("extra_key");
        // The pay screen is started with type 2 for this scan-to-buy purchase.
        assertEquals(2, b.getInt("type"));
        PayActivity pay = launch(PayActivity.class, i);
        assertEquals("141.0", text(pay.getWindow().getDecorView(), R.id.pay_money_txt));
        tap(pay.findViewById(R.id.pay_select_coupon_layout));
        PayTest.answer(pay, CouponActivity.class, cs -> {
            assertTrue(waitFor(() -> row(cs.getWindow().getDecorView(), R.id.common_recycler, 0) != null));
            tap(row(cs.getWindow().getDecorView(), R.id.common_recycler, 0));
        });
        // Choosing the first coupon takes 10 off: 141 − 10 = 131.
        assertEquals("131.0", text(pay.getWindow().getDecorView(), R.id.pay_money_txt));
        PayTest.pay(pay, R.id.pay_change_layout); // balance, with the pay password: a wrong one first
        PayTest.password(pay, "654321");
        toast("支付密码错误");
        PayTest.pay(pay, R.id.pay_change_layout);
        PayTest.password(pay, "123456");
        assertTrue(waitFor(pay::isFinishing));
        // 500 − 131 = 369, so only the correct password charged the balance, once.
        assertEquals(0, new BigDecimal("369.00").compareTo(a.Balance));
        int paidLines = 0, orders = 0, withCoupon = 0;
        // Counts this account's orders, the lines of those with State 2, and those carrying the
        // coupon.
        for (Store.Order o : server.store.orders)
            if (o.AccountId == a.ID) {
                orders++;
                if (o.State == 2) paidLines += o.lines.size();
                if (o.CouponId == c.Id) withCoupon++;
            }
        assertEquals(3, paidLines);
        assertEquals(2, orders); // one per shop, none left from the refused try
        assertEquals(1, withCoupon);
        shadowOf(s).receiveResult(i, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent()); // the cashier's answer
        // Lets the screen handle the pay result before its list is checked.
        waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, v.findViewById(R.id.scan_empty_layout).getVisibility());
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.scan_product_recycler)).getAdapter().getItemCount());
        // Paid rows were removed from the list, so the total drops to zero and pay is refused
        // again.
        assertEquals("0.0", text(v, R.id.cart_bottom_pay_money)); // nothing left to pay for
        tap(v, R.id.cart_bottom_btn_pay);
        toast("请先选择支付产品");
        scan(camera, "6900000001002", () -> texts(v).contains("绿萝")); // bought rows do not come back
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.scan_product_recycler)).getAdapter().getItemCount()); // 盆景世家, 绿萝
        assertEquals("1", text(row(v, R.id.scan_product_recycler, 1), R.id.product_num));
        tap(row(v, R.id.scan_product_recycler, 0), R.id.store_checkbox_layout); // the shop, checked
        // Checking the shop selects its only line: 29 × 1.
        assertEquals("29.0", text(v, R.id.cart_bottom_pay_money));
        scan(camera, "6900000001002", () -> "2".equals(text(row(v, R.id.scan_product_recycler, 1), R.id.product_num))); // 绿萝 again, still checked
        // The rescan raises 绿萝 to 2 and keeps it checked: 29 × 2 = 58.
        assertEquals("58.0", text(v, R.id.cart_bottom_pay_money));
        scan(camera, "6900000001032", () -> texts(v).contains("天竺葵")); // joins the checked shop unchecked
        tap(v, R.id.cart_bottom_btn_pay);
        i = started(PayActivity.class);
        pay = launch(PayActivity.class, i);
        PayTest.pay(pay, R.id.pay_change_layout);
        PayTest.password(pay, "123456");
        assertTrue(waitFor(pay::isFinishing));
        shadowOf(s).receiveResult(i, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor(() -> false, 100);
        list = String.join("|", texts(v.findViewById(R.id.scan_product_recycler)));
        assertTrue(list, list.matches("盆景世家\\|天竺葵.*")); // the unpaid line stays under its shop
    }

    @Test
    public void scanToPay() {
        login();
        Bundle b = new Bundle();
        b.putString("name", "扫码支付");
        ScanPayActivity s = launch(ScanPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScanPayActivity.class).putExtra("extra_key", b));
        CameraPreview camera = s.findViewById(R.id.camera_view);
        // A product barcode is not a pay code, so the screen stays open and shows a toast.
        assertTrue(camera.deliver("6900000001002"));
        toast("不是支付二维码，请重新扫描");
        // A pay code is split at "|": the part before it becomes the orderId extra and the part
        // after it becomes the amount, 58.00 shown as 58.0.
        assertTrue(camera.deliver("D20240101120000123|58.00"));
        // A valid pay code finishes the scan screen and starts the pay screen with type 5.
        assertTrue(s.isFinishing());
        Intent i = started(PayActivity.class);
        Bundle pay = i.getBundleExtra("extra_key");
        assertEquals("D20240101120000123", pay.getString("orderId"));
        assertEquals(5, pay.getInt("type"));
        Activity p = launch(PayActivity.class, i);
        assertEquals("58.0", text(p.getWindow().getDecorView(), R.id.pay_money_txt));
    }
}
