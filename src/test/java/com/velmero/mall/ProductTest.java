/*
 * Drives the product detail, review list and shop screens under Robolectric against server.store,
 * checking each tap both on screen and in the account data the store holds. The helpers open a
 * screen, wait for its data to show, then tap views. Each activity a tap starts is read back
 * through nextStarted, and follow launches that same intent when the flow goes on. Tests that buy,
 * follow or add to the cart call login first and rely on the seeded products, shops and reviews
 * named in the comments. product() and the review count read the store under its lock.
 */
package com.velmero.mall;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmero.mall.server.Store;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivity;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.activities.pay.PayActivity;
import com.velmero.mall.views.activities.pay.PayOrdersActivityJ;
import com.velmero.mall.views.activities.shop.ShopActivity;
import com.velmero.mall.views.activities.shop.ShopActivityNew;
import com.velmero.mall.weex.Activity.GoodsCommentActivity;
import com.velmero.mall.weex.bean.CartBean;
import com.velmero.mall.weex.bean.CommentsDetailsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J16-J18: product detail, all reviews of a product, the shop page; then the buy-now quantity bounds. */
public class ProductTest extends AppTest {

    /**
     * Reads the product while holding the lock on server.store, so the read is serialized with any
     * other code that locks the same object.
     */
    private static Store.Product product(int id) { synchronized (server.store) { return server.store.product(id); } }

    /**
     * Returns -1 while the list has no adapter yet. A wait on a row count, such as count(rv) ==
     * 10, can't pass before the adapter exists, and an empty list (0) stays distinct from a list
     * that never got one.
     */
    private static int count(RecyclerView rv) { return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount(); }

    /** The detail screen as its callers open it (String extra "id"), once the product is shown. */
    private static FlowerDetailActivityNew detail(Store.Product p) {
        // Passes the id as a String built from the int ("" + p.ID), not as an int extra. The
        // assertion fails the test if the name doesn't appear within waitFor's time.
        FlowerDetailActivityNew d = launch(FlowerDetailActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), FlowerDetailActivityNew.class).putExtra("id", "" + p.ID));
        assertTrue(waitFor(() -> shown(d).contains(p.Name)));
        return d;
    }

    /**
     * Checks that the next started intent targets the expected class before launching it, so the
     * test follows exactly the screen the tap asked for.
     */
    private static <T extends android.app.Activity> T follow(Class<T> type) {
        Intent i = nextStarted();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    /**
     * Waits for the latest toast to equal the text. Writing text.equals(latest) keeps a null
     * latest toast from throwing, and on failure the message shows the toast last seen.
     */
    private static void toast(String text) {
        assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Depth-first search, children in index order, for the first EditText under v. The instanceof
     * ViewGroup test in the loop condition makes a leaf view skip the loop and return null, as
     * does a tree with no EditText.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Buy now: types the quantity into AddNumberDialog and confirms. */
    private static void buyNow(FlowerDetailActivityNew d, String n) {
        // Settles after the tap so the quantity dialog exists before it is read as the latest
        // AlertDialog. The second settle lets the confirm's result (a started pay screen or a
        // toast) happen before the caller checks it.
        d.findViewById(R.id.immediately_tv).performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        edit(dialog.getWindow().getDecorView()).setText(n);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** How many of a review row's five stars show the filled picture. */
    private static int filled(View row) {
        // Compares ConstantState rather than Drawable objects: each getDrawable call returns a new
        // Drawable, but drawables loaded from the same resource share one constant state, so
        // equality means the row shows the filled star picture.
        Drawable.ConstantState star = row.getContext().getDrawable(R.drawable.star).getConstantState();
        int n = 0;
        for (int id : new int[]{R.id.goods_comment_star_iv, R.id.goods_comment_star_iv2, R.id.goods_comment_star_iv3, R.id.goods_comment_star_iv4, R.id.goods_comment_star_iv5})
            if (star.equals(((ImageView) row.findViewById(id)).getDrawable().getConstantState())) n++;
        return n;
    }

    /**
     * Synthesizes a drag from the layout's centre: 40 moves of 20 px, 10 ms apart, then the lift
     * 800 px from the press, 500 ms after it. down=true drags the finger downward (refresh) and
     * false drags it upward (next page). For example, with down the finger's y runs from height/2
     * to height/2 + 800.
     */
    private static void pull(View layout, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 20 : -20) * i, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + (down ? 800 : -800), 0));
    }

    /**
     * Walks the detail screen's buttons in turn for one logged-in account. The follow button is
     * tapped twice so both toasts and both store states are checked, and the cart add must use the
     * product's minimum as its quantity.
     */
    @Test
    public void productDetailFollowsAddsToCartBuysCallsSharesAndOpensTheCart() {
        Store.Account a = login();
        Store.Product p = product(22);                          // 多肉礼盒 of shop 5
        Store.Shop shop = server.store.shop(p.ShopId);
        FlowerDetailActivityNew d = detail(p);
        assertTrue(shown(d).contains(p.SpecialPrice));
        assertTrue(shown(d).contains("【起售量" + p.Minimum + "】"));
        assertEquals(3, count(d.findViewById(R.id.flower_detail_list_iv)));   // its pictures
        d.findViewById(R.id.flower_detail_new_collection_ll).performClick();
        toast("关注成功");
        assertTrue(a.followedProducts.contains(p.ID));
        d.findViewById(R.id.flower_detail_new_collection_ll).performClick();
        toast("已取消关注");
        assertFalse(a.followedProducts.contains(p.ID));
        d.findViewById(R.id.add_shopping_cart_tv).performClick();
        assertTrue(waitFor(() -> a.cart.containsKey(p.ID)));
        assertEquals(p.Minimum, a.cart.get(p.ID).Number);       // the product's minimum
        buyNow(d, "" + p.Minimum);
        Intent pay = nextStarted();
        assertEquals(PayOrdersActivityJ.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("PayType"));
        // BigDecimal compareTo ignores scale, so a money extra of "19.8" matches a computed 9.90 ×
        // 2 = 19.80, where equals would not.
        assertEquals(0, new BigDecimal(p.SpecialPrice).multiply(new BigDecimal(p.Minimum)).compareTo(new BigDecimal(pay.getStringExtra("money"))));
        // The data extra is a JSON array of CartBean. This buy-now order is read from its first
        // element, which must carry the shop id and one product line.
        CartBean line = new Gson().fromJson(pay.getStringExtra("data"), CartBean[].class)[0];
        assertEquals(p.ShopId, line.getShopId());
        assertEquals("" + p.ID, line.getShoppingCartData().get(0).getID());
        assertEquals(p.Minimum, line.getShoppingCartData().get(0).getPumber());
        assertEquals(p.Name, line.getShoppingCartData().get(0).getProductName());   // the checkout line's name
        d.findViewById(R.id.flower_detail_new_contact_ll).performClick();   // call the shop
        settle();
        // The call dialog is a framework DialogFragment found through getFragmentManager under the
        // tag "call", not through the support manager.
        DialogFragment call = (DialogFragment) d.getFragmentManager().findFragmentByTag("call");
        call.getDialog().findViewById(R.id.dialog_call_back_btn).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + shop.Phone, dial.getDataString());
        d.findViewById(R.id.share_iv).performClick();
        toast("取消分享");                                       // the share stand-in answers cancelled
        d.findViewById(R.id.flower_detail_new_shop).performClick();
        assertEquals("" + p.ShopId, nextStarted().getStringExtra("id"));
        d.findViewById(R.id.shopping_cart_iv).performClick();
        // The intent is kept rather than launched so it can be delivered to a running MainActivity
        // below. Tab index 2 is the third tab, 购物车, in the tab order ShellTest checks.
        Intent main = nextStarted();
        assertTrue(d.isFinishing());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.newIntent(main);                                      // MainActivity is singleTask
        settle();
        assertEquals(2, ((FragmentTabHost) c.get().findViewById(R.id.tabhost)).getCurrentTab());
    }

    /**
     * Checks the review list in three steps: the detail screen previews 2 reviews, the full list
     * loads 10 at a time, and every visible row's star count follows its own review while rows are
     * recycled.
     */
    @Test
    public void allReviewsArePaged() {
        Store.Product p = product(14);                          // 熊童子, 12 reviews in the seed
        int total;
        // The total comes from the store so the load-more check holds for any seed size. With 12
        // reviews, min(20, 12) = 12 rows follow the second page.
        synchronized (server.store) { total = server.store.reviewsOf(p.ID).size(); }
        FlowerDetailActivityNew d = detail(p);
        assertTrue(waitFor(() -> count(d.findViewById(R.id.flower_detail_comment_list)) == 2));
        d.findViewById(R.id.comments_details_ll).performClick();
        GoodsCommentActivity all = follow(GoodsCommentActivity.class);
        RecyclerView rv = all.findViewById(R.id.goods_comment_rv);
        assertTrue(waitFor(() -> count(rv) == 10));
        assertTrue(shown(all).contains("全部评论"));
        List<CommentsDetailsBean.DataBean.ListBean> reviews = ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData();
        for (int k = 0; k < 30; k++) {                          // down then up, a little at a time: rows are reused
            rv.scrollBy(0, k < 15 ? 150 : -150);
            for (int i = 0; i < rv.getChildCount(); i++)        // each row shows its own review's stars
                assertEquals(reviews.get(rv.getChildAdapterPosition(rv.getChildAt(i))).getRating(), filled(rv.getChildAt(i)));
        }
        // Puts row 9, the last of the first page, in view so the upward drag reaches the end of
        // the list and asks for the next page.
        rv.scrollToPosition(9);
        settle();
        pull(all.findViewById(R.id.common_refresh), false);
        assertTrue(waitFor(() -> count(rv) == Math.min(20, total)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the footer closes after 2 s
        rv.scrollToPosition(0);
        settle();
        // Pulling down from the top reloads the first page, so the count drops back from 12 to 10
        // instead of growing.
        pull(all.findViewById(R.id.common_refresh), true);
        assertTrue(waitFor(() -> count(rv) == 10));
    }

    /**
     * Every sort or filter tap acts on the header view taken once from the ShopAdapter. Order
     * checks compare indexes within texts(rv), where a smaller index means the name is listed
     * first.
     */
    @Test
    @Config(qualifiers = "h2000dp")                           // the shop header is tall: room for the products below it
    public void shopPageShowsHomeTabsSortsFollowsAndAddsToCart() {
        Store.Account a = login();
        Store.Shop shop = server.store.shop(5);                 // 5 products: 2, 12, 22, 32, 42
        FlowerDetailActivityNew d = detail(product(2));
        d.findViewById(R.id.flower_detail_new_shop).performClick();
        ShopActivityNew s = follow(ShopActivityNew.class);
        RecyclerView rv = s.findViewById(R.id.shop_rv);
        assertTrue(waitFor(() -> shown(s).contains(shop.Name) && count(rv) == 6));   // header + favourites
        assertTrue(shown(s).contains(server.store.followers(true, 5) + "人收藏"));
        pull(s.findViewById(R.id.shop_refresh), false);         // the shop home has no second page
        // assertFalse on a 1500 ms wait proves the row count stays at 6 for that long; this is how
        // the test checks that nothing was appended.
        assertFalse(waitFor(() -> count(rv) != 6, 1500));
        // Idles 2 s so the load-more footer closes before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View head = ((com.velmero.mall.weex.Adapter.ShopAdapter) rv.getAdapter()).getHeaderView();
        head.findViewById(R.id.shop_whole_tv).performClick();
        ShadowDialog.getLatestDialog().cancel();                // backs out of the spinner before 全部 arrives
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();   // the favourites are still shown
        assertEquals("12", nextStarted().getStringExtra("id"));  // 金钱树, optimised, leads the favourites
        assertTrue(waitFor(() -> count(rv) == 6));
        head.findViewById(R.id.price_ll).performClick();        // price, high to low
        // The indexOf ≥ 0 guard matters because a missing name gives -1, which would otherwise
        // pass the "comes before" comparison.
        assertTrue(waitFor(() -> texts(rv).indexOf("多肉礼盒") >= 0 && texts(rv).indexOf("多肉礼盒") < texts(rv).indexOf("绿萝")));
        rv.scrollToPosition(0);
        settle();
        pull(s.findViewById(R.id.shop_refresh), true);          // a refresh keeps price high to low
        // Asserted false: if the refresh dropped the sort and fell back to low to high, 缓释肥 would
        // come before 多肉礼盒 within 2500 ms.
        assertFalse(waitFor(() -> texts(rv).indexOf("缓释肥") >= 0 && texts(rv).indexOf("缓释肥") < texts(rv).indexOf("多肉礼盒"), 2500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the header closes after 2 s
        head.findViewById(R.id.price_ll).performClick();        // then low to high
        assertTrue(waitFor(() -> texts(rv).indexOf("缓释肥") >= 0 && texts(rv).indexOf("缓释肥") < texts(rv).indexOf("绿萝")));
        head.findViewById(R.id.shop_classification_tv).performClick();   // 多肉 of this shop
        assertTrue(waitFor(() -> count(rv) == 2 && texts(rv).contains("多肉礼盒")));
        rv.scrollToPosition(0);
        settle();
        pull(s.findViewById(R.id.shop_refresh), true);          // a refresh keeps 多肉
        // As at the first pull, a wait that must stay false shows the category filter survives the
        // refresh with its 2 rows.
        assertFalse(waitFor(() -> count(rv) != 2, 2500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        head.findViewById(R.id.price_ll).performClick();        // the price slot is 资材 here
        assertTrue(waitFor(() -> count(rv) == 2 && texts(rv).contains("缓释肥")));
        TextView followBtn = head.findViewById(R.id.collection_bt);
        followBtn.performClick();
        // Waits until both the account's followed shops and the button's text have changed.
        assertTrue(waitFor(() -> a.followedShops.contains(5) && "已收藏".equals(followBtn.getText().toString())));
        head.findViewById(R.id.switch_iv).performClick();       // one column, with the cart button
        settle();
        // After the switch to one column the rows carry shopping_iv. Position 1 is the first
        // product below the header, 42 here, and its cart add uses that product's minimum.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shopping_iv).performClick();
        assertTrue(waitFor(() -> a.cart.containsKey(42)));
        assertEquals(product(42).Minimum, a.cart.get(42).Number);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("42", nextStarted().getStringExtra("id"));
    }

    /**
     * The quantity must lie between the product's minimum and its stock, both ends included.
     * Minimum − 1 and stock + 1 each give a toast and start nothing, while minimum and stock each
     * reach checkout with that exact number.
     */
    @Test
    public void buyNowKeepsTheQuantityWithinMinimumAndStock() {
        login();
        Store.Product p = product(3);                           // 龟背竹, minimum 3
        FlowerDetailActivityNew d = detail(p);
        buyNow(d, "" + (p.Minimum - 1));
        toast("不能小于起售数量");
        buyNow(d, "" + (p.StockQuantity + 1));
        toast("不能大于库存数量");
        // Null because neither refused quantity started an activity.
        assertNull(nextStarted());
        for (int n : new int[]{p.Minimum, p.StockQuantity}) {
            buyNow(d, "" + n);
            Intent pay = nextStarted();
            assertEquals(n, new Gson().fromJson(pay.getStringExtra("data"), CartBean[].class)[0].getShoppingCartData().get(0).getPumber());
        }
        // Id 99999 names no product, so this screen has nothing loaded, and buying from it must
        // neither crash nor start a screen.
        FlowerDetailActivityNew none = launch(FlowerDetailActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), FlowerDetailActivityNew.class).putExtra("id", "99999"));
        toast("商品不存在");                                      // this detail did not load
        buyNow(none, "" + p.Minimum);                           // no crash, and nothing opens
        assertNull(nextStarted());
        // An empty token counts as logged out: the next buy attempt only shows the login toast.
        SPUtils.INSTANCE.setValue("token", "");
        buyNow(d, "" + p.Minimum);
        toast("请先登录");
        assertNull(nextStarted());
    }

    /**
     * The header's two ranking images must start nothing when the shop id "999" matches no shop
     * and its data never arrived.
     */
    @Test
    public void rankingImagesOfAShopThatDidNotLoadOpenNothing() {
        ShopActivityNew s = launch(ShopActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivityNew.class).putExtra("id", "999"));   // no such shop
        View head = ((com.velmero.mall.weex.Adapter.ShopAdapter) ((RecyclerView) s.findViewById(R.id.shop_rv)).getAdapter()).getHeaderView();
        head.findViewById(R.id.rankings_iv).performClick();
        head.findViewById(R.id.rankings_iv2).performClick();
        assertNull(nextStarted());
    }

    /**
     * Uses the older detail screen, which takes its id inside a Bundle under "extra_key" and hands
     * money to PayActivity the same way. The add button raises the quantity from 1 to 3.
     */
    @Test
    public void olderDetailPaysTheRoundedTotal() {
        login();
        Store.Product p = product(18);                          // 仙人球, 9.90, minimum 1
        Bundle b = new Bundle();
        b.putString("id", "" + p.ID);
        FlowerDetailActivity d = launch(FlowerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlowerDetailActivity.class).putExtra("extra_key", b));
        assertTrue(waitFor(() -> shown(d).contains(p.Name) && shown(d).contains("1件")));
        d.findViewById(R.id.flower_detail_btn_add).performClick();
        d.findViewById(R.id.flower_detail_btn_add).performClick();   // 3 pieces
        d.findViewById(R.id.flower_detail_bottom_btn_pay).performClick();
        settle();
        d.getSupportFragmentManager().findFragmentByTag("pay").getView().findViewById(R.id.btn_positive).performClick();
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The money is compared as an exact string, so "29.70" would fail as well.
        assertEquals("29.7", pay.getBundleExtra("extra_key").getString("money"));   // 3 × 9.90, not 29.700000000000003
    }

    @Test
    public void olderShopPageOpensTheTappedProduct() {
        // The older shop page takes the id as a String extra. Its own-products list shows 3 rows,
        // and a tap on one opens the newer detail screen.
        ShopActivity s = launch(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("id", "5"));
        RecyclerView self = s.findViewById(R.id.shop_self_recycler);
        assertTrue(waitFor(() -> count(self) == 3));            // the shop's own products, first 3
        settle();
        self.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(FlowerDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("id").matches("2|12|22|32|42"));   // one of shop 5's products
    }
}
