/*
 * Exercises the order list, order detail and review screens against the in-process backend. Orders
 * are seeded straight into its store, and the tests check both what the screens show and how the
 * store's orders, reviews and uploaded files change. A row is found by the first product name in
 * the current tab's adapter data, scrolled into view, and its child views are clicked by ID.
 * Detail screens started for result are launched by hand, and their result is handed back to the
 * list through the Robolectric shadow, so the list reacts as if the screen had finished itself.
 * Review tests supply picked images as a simulated GET_CONTENT result, then find the uploaded
 * files by the keys inside the review's picture URLs.
 */
package com.velmero.mall;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.velmero.mall.data.model.OrderListResponse;
import com.velmero.mall.server.Store;
import com.velmero.mall.views.activities.pay.PayActivity;
import com.velmero.mall.views.activities.pay.PayActivityNew;
import com.velmero.mall.views.activities.person.order.OrderActivity;
import com.velmero.mall.weex.Activity.CommentActivity;
import com.velmero.mall.weex.Activity.OrderDetailedActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J23-J25: my orders, order detail, review a received order. */
public class OrderTest extends AppTest {

    /** An order of one line (product ID p) in the given state, put straight into the backend's store. */
    private static Store.Order order(Store.Account a, int state, int p) {
        // The store's monitor is held for the whole build, because the order takes numbers from
        // the shared seq counter and is added to the shared list.
        synchronized (server.store) {
            Store s = server.store;
            Store.Product pr = s.product(p);
            Store.Order o = new Store.Order();
            // Orders and lines share one seq counter, so every ID handed out here differs from
            // every other.
            o.Id = ++s.seq;
            o.OrderNo = s.no("D");
            o.AccountId = a.ID;
            o.ShopId = pr.ShopId;
            o.State = state;
            // Creation and payment times are the same instant, even for an unpaid order.
            o.CreateTime = o.PayTime = Store.now();
            o.LogisticsId = "2";
            // An express number is set only from state 3 upward; the list shows it as
            // "快递单号：SF123456789", while states 1 and 2 get null.
            o.ExpressNo = state >= 3 ? "SF123456789" : null;
            o.ReceiveName = "张三";
            o.ReceivePhone = a.Phone;
            o.ReceiveAddress = "花园路1号";
            o.lines.add(line(pr));
            // With a single line of quantity 1, goods and order money both equal the special
            // price; for product 1 the tests expect "128.00" in the pay intent.
            o.GoodsMoney = o.OrderMoney = Store.money(pr.SpecialPrice);
            s.orders.add(o);
            return o;
        }
    }

    /** One piece of the product as an order line (call while holding the store). */
    private static Store.OrderLine line(Store.Product pr) {
        Store.OrderLine l = new Store.OrderLine();
        // Raises seq without taking a lock of its own, which is why callers must already hold the
        // store.
        l.Id = ++server.store.seq;
        l.ProductId = pr.ID;
        l.ProductName = pr.Name;
        l.Number = 1;
        l.Price = pr.Price;
        l.SpecialPrice = pr.SpecialPrice;
        return l;
    }

    private static OrderActivity orders(int tab) {
        Bundle b = new Bundle();
        // The tab index travels inside a Bundle under "extra_key"; the tests use 0 for every
        // order, 1 for an unpaid order and 4 for orders awaiting review.
        b.putInt("page_index", tab);
        return launch(OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("extra_key", b));
    }

    private static RecyclerView list(OrderActivity act) {
        ViewPager vp = act.findViewById(R.id.order_viewpager);
        // Takes the fragment page at the ViewPager's current item and finds the RecyclerView in
        // its root view.
        return ((FragmentPagerItemAdapter) vp.getAdapter()).getPage(vp.getCurrentItem()).getView().findViewById(R.id.common_recycler);
    }

    /** The list row of the order holding this product, scrolled into view; null when the list has no such order. */
    private static View row(OrderActivity act, String product) {
        RecyclerView rv = list(act);
        // The search walks the adapter's data, not the child views, because rows off screen have
        // no view until scrolled to.
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++)
            if (product.equals(((OrderListResponse.OrderListInfo) data.get(i)).getOrderSubData().get(0).getProductName())) {
                rv.scrollToPosition(i);
                // Idling the main looper lets the scroll lay out the row; the holder can still be
                // null, and then the method returns null.
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                return h == null ? null : h.itemView;
            }
        return null;
    }

    private static void tap(OrderActivity act, String product, int id) {
        // The list loads in the background, so the test waits for the row; row() is then called
        // again to get a fresh view to click.
        assertTrue(product, waitFor(() -> row(act, product) != null));
        row(act, product).findViewById(id).performClick();
        settle();
    }

    private static boolean rowShows(OrderActivity act, String product, String text) {
        View r = row(act, product);
        // False when the row is absent, so callers can poll this inside waitFor.
        return r != null && texts(r).contains(text);
    }

    @Test
    public void myOrdersPayCancelConfirmDeleteReview() {
        Store.Account a = login();
        // An unpaid order (state 1, product 1, "发财树") and a shipped order (state 3, product 2,
        // "绿萝").
        Store.Order unpaid = order(a, 1, 1), shipped = order(a, 3, 2);
        OrderActivity act = orders(0);
        assertTrue(waitFor(() -> list(act).getAdapter().getItemCount() == 2));
        assertTrue(rowShows(act, "发财树", "待付款") && rowShows(act, "发财树", "付款") && rowShows(act, "发财树", "取消"));
        assertTrue(rowShows(act, "绿萝", "待收货") && rowShows(act, "绿萝", "快递单号：SF123456789"));

        // The same two button IDs carry a different action in each state: right_1 is 付款 when
        // unpaid, 确认收货 when shipped and 删除订单 once cancelled.
        tap(act, "发财树", R.id.order_item_group_right_1); // 付款
        Intent pay = nextStarted();
        assertEquals(PayActivityNew.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid.OrderNo, pay.getStringExtra("orderId"));
        // The list passes plain extras straight to PayActivityNew: the order number and the amount
        // seeded by order().
        assertEquals("128.00", pay.getStringExtra("money"));

        tap(act, "发财树", R.id.order_item_group_right_2); // 取消
        // State 0 is the cancelled state; the row then offers deletion on right_1.
        assertTrue(waitFor(() -> unpaid.State == 0 && rowShows(act, "发财树", "已取消")));
        tap(act, "绿萝", R.id.order_item_group_right_1); // 确认收货
        // Confirming receipt moves the order to state 4, which the row shows as 未评价.
        assertTrue(waitFor(() -> shipped.State == 4 && rowShows(act, "绿萝", "未评价")));

        tap(act, "绿萝", R.id.order_item_group_right_2); // 评价
        Intent review = nextStarted();
        assertEquals(CommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(shipped.OrderNo, review.getStringExtra("orderNo"));
        // The "json" extra carries the order lines to the review screen, so it names the product.
        assertTrue(review.getStringExtra("json").contains("绿萝"));

        tap(act, "发财树", R.id.order_item_group_right_1); // 删除订单 -> 确定
        ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("del")).getDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(waitFor(() -> unpaid.Deleted && row(act, "发财树") == null));
    }

    /** Opens the detail of the order row holding this product, as the row tap does; returns the screen. */
    private static OrderDetailedActivity detail(OrderActivity act, String product, Store.Order o) {
        tap(act, product, R.id.order_item_layout_ll);
        // Taken from the shadow's started-for-result record, so back() can replay the same
        // request.
        Intent i = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(o.OrderNo, i.getStringExtra("OrderNo"));
        OrderDetailedActivity d = launch(OrderDetailedActivity.class, i);
        // The screen counts as loaded once its shown text includes the order number.
        assertTrue(waitFor(() -> shown(d).contains(o.OrderNo)));
        return d;
    }

    /** Hands the detail screen's result back to the list, as finishing it does. */
    private static void back(OrderActivity act, OrderDetailedActivity d, Intent started) {
        assertTrue(d.isFinishing());
        // Passing the original intent matches the request the list made; the result code and data
        // are whatever the detail screen set before finishing.
        shadowOf(act).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        settle();
    }

    @Test
    public void orderDetailPerState() {
        Store.Account a = login();
        // An unpaid order of product 1 and a paid order (state 2) of product 2.
        Store.Order unpaid = order(a, 1, 1), paid = order(a, 2, 2);
        OrderActivity act = orders(0);
        OrderDetailedActivity hurry = detail(act, "绿萝", paid);
        assertTrue(shown(hurry).contains("等待发货") && shown(hurry).contains("张三") && shown(hurry).contains("花园路1号"));
        hurry.findViewById(R.id.order_detailed_payment).performClick(); // 催发
        // A granted hurry sets Expedited and moves the order to state 3, and the button is hidden.
        assertTrue(waitFor(() -> paid.Expedited && paid.State == 3 && hurry.findViewById(R.id.order_detailed_payment).getVisibility() == View.GONE));

        OrderDetailedActivity d = detail(act, "绿萝", paid); // 卖家已发货: 确认收货 back to the list
        // The intent is kept so that back() can hand the result to the matching request.
        Intent started = d.getIntent();
        assertTrue(shown(d).contains("卖家已发货"));
        // The loop empties the queue of started intents, so the next checks see only what the call
        // flow starts.
        while (nextStarted() != null) { } // 联系卖家 -> 呼叫: CALL_PHONE is asked for first, the call placed once granted
        d.findViewById(R.id.order_detailed_left_bt).performClick();
        settle();
        ((android.app.DialogFragment) d.getFragmentManager().findFragmentByTag("call")).getDialog().findViewById(R.id.dialog_call_back_btn).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction()); // no call yet
        assertNull(nextStarted());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The test grants the permission, then delivers the result itself using the request code
        // that was recorded.
        d.onRequestPermissionsResult(shadowOf(d).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, nextStarted().getAction());
        // On a shipped order this button confirms receipt, but the state changes only after the
        // result reaches the list.
        d.findViewById(R.id.order_detailed_payment).performClick();
        back(act, d, started);
        assertTrue(waitFor(() -> paid.State == 4));

        OrderDetailedActivity done = detail(act, "绿萝", paid); // 买家已收货: 删除订单
        // For a received order the left button deletes it directly, and the detail screen
        // finishes.
        done.findViewById(R.id.order_detailed_left_bt).performClick();
        assertTrue(waitFor(() -> paid.Deleted && done.isFinishing()));

        d = detail(act, "发财树", unpaid); // 等待买家付款: 付款 back to the list -> cashier
        started = d.getIntent();
        d.findViewById(R.id.order_detailed_payment).performClick();
        back(act, d, started);
        // Paying from the detail screen leads the list to start the older PayActivity with a
        // Bundle under "extra_key"; the list's own 付款 button starts PayActivityNew with plain
        // extras instead.
        Intent pay = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Bundle b = pay.getBundleExtra("extra_key");
        assertEquals(unpaid.OrderNo, b.getString("orderId"));
        assertEquals("128.00", b.getString("money"));

        d = detail(act, "发财树", unpaid); // 取消订单 back to the list
        started = d.getIntent();
        // Cancelling also goes through the list once the result is handed back.
        d.findViewById(R.id.order_detailed_left_bt).performClick();
        back(act, d, started);
        assertTrue(waitFor(() -> unpaid.State == 0));
    }

    @Test
    public void reviewReceivedOrderWithPicture() throws Exception {
        Store.Account a = login();
        // A received, unreviewed order (state 4) of product 4, opened on tab 4.
        Store.Order o = order(a, 4, 4);
        OrderActivity act = orders(4);
        tap(act, "虎皮兰", R.id.order_item_group_right_2); // 未评价
        CommentActivity c = launch(CommentActivity.class, nextStarted());
        ListView lv = c.findViewById(R.id.comment_list);
        View item = lv.getChildAt(0);
        // The fourth star gives the rating of 4 checked below.
        item.findViewById(R.id.star_four).performClick();
        ((EditText) item.findViewById(R.id.comment_item_et)).setText("长得很好，包装仔细");
        RecyclerView pics = item.findViewById(R.id.recycler);
        pics.getChildAt(pics.getChildCount() - 1).performClick(); // the "add" cell
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The album entry in the popup starts a GET_CONTENT picker for result.
        pop.getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File f = new File(c.getCacheDir(), "leaf.png");
        // A small file for the picker result to point at, written to the cache directory.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}); }
        // A single picked image comes back as the result's data Uri.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
        c.findViewById(R.id.right_txt).performClick(); // 确定
        assertTrue(waitFor(c::isFinishing));
        Store.Review r;
        synchronized (server.store) { r = server.store.reviewsOf(4).get(0); }
        assertEquals(a.ID, r.AccountId);
        assertEquals(4, r.Rating);
        assertEquals("长得很好，包装仔细", r.Comment);
        // The key is everything after "files/" (six characters); e.g. ".../files/x.png" gives
        // "x.png".
        String key = r.Pic.substring(r.Pic.indexOf("files/") + 6);
        assertTrue(server.store.files.containsKey(key));
        // Reviewing the only line marks both the line and the whole order as evaluated (1).
        assertEquals(1, o.lines.get(0).EvaluateState);
        assertEquals(1, o.EvaluateState);
        order(a, 4, 6); // a review without a picture is sent at once
        OrderActivity act2 = orders(4);
        tap(act2, "君子兰", R.id.order_item_group_right_2);
        CommentActivity c2 = launch(CommentActivity.class, nextStarted());
        View item2 = ((ListView) c2.findViewById(R.id.comment_list)).getChildAt(0);
        item2.findViewById(R.id.star_two).performClick();
        ((EditText) item2.findViewById(R.id.comment_item_et)).setText("叶子有点黄");
        c2.findViewById(R.id.right_txt).performClick();
        assertTrue(waitFor(c2::isFinishing));
        synchronized (server.store) { r = server.store.reviewsOf(6).get(0); }
        assertEquals(2, r.Rating);
        assertEquals("叶子有点黄", r.Comment);
    }

    /** Two pictures, the second upload fails; 确定 again sends the same stars, text and both pictures under their own keys. */
    @Test
    public void reviewRetriedAfterAFailedUpload() throws Exception {
        Store.Account a = login();
        Store.Order o = order(a, 4, 7);
        tap(orders(4), "长寿花", R.id.order_item_group_right_2); // 未评价
        CommentActivity c = launch(CommentActivity.class, nextStarted());
        View item = ((ListView) c.findViewById(R.id.comment_list)).getChildAt(0);
        item.findViewById(R.id.star_five).performClick();
        ((EditText) item.findViewById(R.id.comment_item_et)).setText("花开得很多");
        RecyclerView pics = item.findViewById(R.id.recycler);
        pics.getChildAt(pics.getChildCount() - 1).performClick(); // the "add" cell
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        File f1 = new File(c.getCacheDir(), "flower1.png"), f2 = new File(c.getCacheDir(), "flower2.png");
        for (File f : new File[]{f1, f2})
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, (byte) f.getName().length()}); }
        // Two images picked at once come back as ClipData items, not as a data Uri.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(f1));
        clip.addItem(new ClipData.Item(Uri.fromFile(f2)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, picked);
        settle();
        // The file is removed after picking, so its upload fails; assertTrue confirms it existed.
        assertTrue(f2.delete()); // the second upload fails
        // The file count before sending; the wait below ends once the first upload has landed, and
        // the screen must then still be open.
        int files = server.store.files.size();
        c.findViewById(R.id.right_txt).performClick(); // 确定
        assertTrue(waitFor(() -> server.store.files.size() > files));
        settle();
        assertFalse(c.isFinishing());
        // Writing the second file again lets the retry upload it.
        try (FileOutputStream out = new FileOutputStream(f2)) { out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6}); }
        c.findViewById(R.id.right_txt).performClick(); // 确定 again
        assertTrue(waitFor(c::isFinishing));
        Store.Review r;
        synchronized (server.store) { r = server.store.reviewsOf(7).get(0); }
        assertEquals(5, r.Rating);
        assertEquals("花开得很多", r.Comment);
        // Picture URLs are joined with "|"; split takes a regex, so the bar is escaped.
        String[] urls = r.Pic.split("\\|");
        assertEquals(2, urls.length);
        assertNotEquals(urls[0], urls[1]);
        for (String u : urls) assertTrue(server.store.files.containsKey(u.substring(u.indexOf("files/") + 6)));
        assertEquals(1, o.lines.get(0).EvaluateState);
    }

    /** Six lines: scrolled a little at a time the list reuses rows; each shows its own (empty) stars and text, and keeps what is typed. */
    @Test
    public void reviewRowsKeepTheirOwnStarsAndText() {
        Store.Account a = login();
        Store.Order o = order(a, 4, 7);
        synchronized (server.store) {
            // Products 8 to 12 join product 7, giving six lines whose reviews land on products 7
            // to 12 in order.
            for (int p = 8; p <= 12; p++) {
                o.lines.add(line(server.store.product(p)));
            }
        }
        tap(orders(4), "长寿花", R.id.order_item_group_right_2);
        CommentActivity c = launch(CommentActivity.class, nextStarted());
        ListView lv = c.findViewById(R.id.comment_list);
        // Fewer than six rows fit on screen, so the ListView must reuse row views while scrolling.
        assertTrue(lv.getChildCount() < 6);
        for (int p = 0; p < 6; p++) {
            // Scrolls 50 px at a time, at most 50 times, until position p is visible; the child
            // index is p minus the first visible position, e.g. p 5 with first 2 gives child 3.
            for (int k = 0; k < 50 && lv.getLastVisiblePosition() < p; k++) lv.scrollListBy(50);
            View row = lv.getChildAt(p - lv.getFirstVisiblePosition());
            EditText text = row.findViewById(R.id.comment_item_et);
            // Every row must start empty, so a star or text left on a reused view would fail here.
            assertEquals("", text.getText().toString());
            assertEquals("", ((TextView) row.findViewById(R.id.star_tv)).getText().toString());
            // Even rows get five stars and odd rows two; the stored ratings are checked against
            // the same pattern.
            row.findViewById(p % 2 == 0 ? R.id.star_five : R.id.star_two).performClick();
            text.setText("第" + p + "行");
        }
        c.findViewById(R.id.right_txt).performClick();
        assertTrue(waitFor(c::isFinishing));
        synchronized (server.store) {
            for (int p = 0; p < 6; p++) {
                Store.Review r = server.store.reviewsOf(7 + p).get(0);
                assertEquals("第" + p + "行", r.Comment);
                assertEquals(p % 2 == 0 ? 5 : 2, r.Rating);
            }
        }
    }

    @Test
    public void orderMovesRefusedInTheWrongState() {
        Store.Account a = login();
        Store.Order o = order(a, 1, 5);
        // Tab 1 is opened, and the unpaid order's row offers 取消.
        OrderActivity act = orders(1);
        assertTrue(waitFor(() -> rowShows(act, "蝴蝶兰", "取消")));
        synchronized (server.store) { o.State = 2; } // paid meanwhile: the list still offers 取消
        tap(act, "蝴蝶兰", R.id.order_item_group_right_2);
        assertTrue(waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast())));
        // The refused cancel leaves the store's state at 2.
        assertEquals(2, o.State);
        OrderDetailedActivity d = detail(act, "蝴蝶兰", o); // now 等待发货; shipped meanwhile: hurry refused
        // Shipping it in the store makes the backend refuse the hurry request.
        synchronized (server.store) { server.store.ship(o); }
        d.findViewById(R.id.order_detailed_payment).performClick();
        settle();
        assertFalse(o.Expedited);
        // After the refused hurry, Expedited stays false and the button stays visible.
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_detailed_payment).getVisibility());
    }
}
