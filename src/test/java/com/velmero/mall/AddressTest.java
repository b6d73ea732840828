/*
 * Drives the address book, coupon and collection screens against the server's shared store. Tests
 * log in a new account, add addresses, coupons or followed IDs to it directly, launch the screens
 * and compare rows built from the list adapters with the store's records. An address is added or
 * edited on AddAddressActivity, launched from the intent the list started, and the list only sees
 * the change after answer hands that result back. The form checks and the default rule are traced
 * through the toast each refusal shows and the IsDefault flags in the store. Helpers repeat those
 * of the account tests, plus row rendering and region picking inside fill.
 */
package com.velmero.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmero.mall.server.Store;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.activities.shop.ShopActivityNew;
import com.velmero.mall.weex.Activity.AddAddressActivity;
import com.velmero.mall.weex.Activity.CollectionActivity;
import com.velmero.mall.weex.Activity.CouponActivityJ;
import com.velmero.mall.weex.Activity.ManagerAddressActivityNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J33 addresses, J34 my coupons, J35 collections, and the address form checks and default rule. */
public class AddressTest extends AppTest {

    @Test
    public void addresses() {
        Store.Account a = login();
        ManagerAddressActivityNew list = launch(ManagerAddressActivityNew.class);
        // add
        Intent toAdd = clickStarts(list.findViewById(R.id.title_right_txt));
        AddAddressActivity add = launch(AddAddressActivity.class, toAdd);
        // Region positions 10, 0 and 2 give 浙江省, 杭州市 and 西湖区, as the stored fields below show.
        fill(add, "王芳", "13912345678", new int[]{10, 0, 2}, "西湖路1号");
        click(add.findViewById(R.id.right_txt));
        assertTrue(waitFor(add::isFinishing));
        // The first address of the account is stored as default.
        Store.Address d = a.addresses.get(0);
        assertEquals("王芳|13912345678|浙江省|杭州市|西湖区|西湖路1号|true",
                String.join("|", d.CustomerName, d.CustomerMobile, d.Province, d.City, d.Area, d.Address, "" + d.IsDefault));
        answer(list, toAdd, add);
        // The list reloads only after the result is handed back, so this waits for its one row.
        assertTrue(waitFor(() -> rows(list).size() == 1));
        // The edit label is removed so only the data texts are compared; the region parts are
        // shown with two spaces and the detail after three.
        assertEquals("王芳|13912345678|默认|浙江省  杭州市  西湖区   西湖路1号", rows(list).get(0).replace("|编辑", ""));
        // edit: a tap opens the address filled in
        Intent toEdit = clickRow(list, 0);
        // The list passes the address id to the edit screen as a String extra.
        assertEquals("" + d.Id, toEdit.getStringExtra("id"));
        AddAddressActivity edit = launch(AddAddressActivity.class, toEdit);
        assertEquals("浙江省杭州市西湖区", ((TextView) edit.findViewById(R.id.add_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.detailed_address_et)).setText("湖滨路2号");
        click(edit.findViewById(R.id.right_txt));
        // The server edits the stored address in place; the size check next shows no second
        // address was added.
        assertTrue(waitFor(() -> "湖滨路2号".equals(d.Address)));
        assertEquals(1, a.addresses.size());
        // pick for an order, with the extra PayOrdersActivityJ gives
        ManagerAddressActivityNew pick = launch(ManagerAddressActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerAddressActivityNew.class).putExtra("payorder", "1"));
        assertTrue(waitFor(() -> rows(pick).size() == 1));
        ((ListView) pick.findViewById(R.id.manager_address_new_lv)).performItemClick(null, 0, 0);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent picked = shadowOf(pick).getResultIntent();
        // The chosen address comes back as String extras for id, receiver and detail, with the
        // edited detail.
        assertEquals("" + d.Id + "|王芳|湖滨路2号", picked.getStringExtra("id") + "|" + picked.getStringExtra("CustomerName") + "|" + picked.getStringExtra("Address"));
        // delete
        AddAddressActivity del = launch(AddAddressActivity.class, toEdit);
        click(del.findViewById(R.id.delete_tv));
        // The delete only happens once the confirm dialog's button is clicked.
        click(dialogView("确定"));
        assertTrue(waitFor(() -> a.addresses.isEmpty()));
    }

    @Test
    public void coupons() {
        Store.Account a = login();
        // Arguments are face value, spending limit, state and end date.
        a.coupons.add(coupon(a, "10", "100", 0, Store.later(30)));
        a.coupons.add(coupon(a, "5", "50", 1, Store.later(30)));
        // An end date long past puts this coupon under 已过期.
        a.coupons.add(coupon(a, "2", "20", 0, "2001-01-01 00:00:00"));
        CouponActivityJ c = launch(CouponActivityJ.class);
        assertTrue(waitFor(() -> "全部(3)".equals(((TextView) c.findViewById(R.id.all_tv)).getText().toString())));
        // The coupon with state 1 is the one counted under 使用记录.
        assertEquals("使用记录(1)", ((TextView) c.findViewById(R.id.use_tv)).getText().toString());
        assertEquals("已过期(1)", ((TextView) c.findViewById(R.id.overdue_tv)).getText().toString());
        assertTrue(waitFor(() -> rows(c, R.id.coupon_list).size() == 3));
        click(c.findViewById(R.id.use_ll));
        // The 使用记录 tab keeps only the coupon with the 50 limit.
        assertTrue(waitFor(() -> rows(c, R.id.coupon_list).size() == 1 && rows(c, R.id.coupon_list).get(0).contains("满50元可用")));
        click(c.findViewById(R.id.overdue_ll));
        // The expired row shows its end date as the day alone and the category as 通用卷.
        assertTrue(waitFor(() -> rows(c, R.id.coupon_list).size() == 1 && rows(c, R.id.coupon_list).get(0).contains("满20元可用|通用卷|有效期至2001-01-01")));
    }

    @Test
    public void collections() {
        Store.Account a = login();
        Store.Product p = server.store.products.get(0);
        Store.Shop s = server.store.shops.get(0);
        // The followed IDs are added to the account directly, so the collection screen's first
        // load lists them.
        a.followedProducts.add(p.ID);
        a.followedShops.add(s.ID);
        CollectionActivity c = launch(CollectionActivity.class);
        List<Fragment> pages = c.getSupportFragmentManager().getFragments();
        // Both pages use the id goods_rv, so each list is looked up inside its own fragment's
        // view; index 0 is goods and 1 is shops.
        RecyclerView goods = pages.get(0).getView().findViewById(R.id.goods_rv), shops = pages.get(1).getView().findViewById(R.id.goods_rv);
        assertTrue(waitFor(() -> goods.getChildCount() == 1 && texts(goods).contains(p.Name)));
        // The shop list loads once its tab is clicked.
        click(c.findViewById(R.id.shop_ll));
        assertTrue(waitFor(() -> shops.getChildCount() == 1 && texts(shops).contains(s.Name)));
        while (nextStarted() != null) ;
        click(shops.getChildAt(0));
        Intent shop = nextStarted();
        // A shop row opens the shop screen with the shop's ID as a String extra.
        assertEquals(ShopActivityNew.class.getName() + "|" + s.ID, shop.getComponent().getClassName() + "|" + shop.getStringExtra("id"));
        click(c.findViewById(R.id.goods_ll));
        click(goods.getChildAt(0));
        Intent detail = nextStarted();
        assertEquals(FlowerDetailActivityNew.class.getName() + "|" + p.ID, detail.getComponent().getClassName() + "|" + detail.getStringExtra("id"));
    }

    /** A collected-goods page that fails to load is asked for again by the next pull, not skipped. */
    @Test
    public void collectedGoodsLoadMoreAfterError() {
        Store.Account a = login();
        List<Store.Product> ps = server.store.products;
        // Changes to the shared store are made under its monitor, as the other tests do.
        synchronized (server.store) {
            a.followedProducts.add(-1);   // a product gone from the store, listed last, alone on page 2: that page answers 500
            // Eleven IDs in all: the ten real products fill page 1 and the missing one is left for
            // page 2.
            for (int i = 0; i < 10; i++) a.followedProducts.add(ps.get(i).ID);
        }
        CollectionActivity c = launch(CollectionActivity.class);
        View page = c.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView goods = page.findViewById(R.id.goods_rv);
        // Only the first page of 10 is loaded at first.
        assertTrue(waitFor(() -> goods.getAdapter().getItemCount() == 10));
        // The list must be at its last row before a pull up asks for more.
        goods.scrollToPosition(9);
        settle();
        pullUp(page.findViewById(R.id.goods_refresh));
        // The failing page 2 shows 请求失败.
        assertTrue(waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the footer closes after 2 s
        synchronized (server.store) { a.followedProducts.remove(-1); a.followedProducts.add(ps.get(10).ID); }   // page 2 loads now
        pullUp(page.findViewById(R.id.goods_refresh));
        // 11 rows mean page 2 was asked again; a skip to page 3 would have left 10.
        assertTrue("page 2 asked again", waitFor(() -> goods.getAdapter().getItemCount() == 11));
    }

    /** The add-address form: receiver, phone of at least 11 digits, region and detail, checked in that order; nothing is sent until all pass. */
    @Test
    public void addressFormChecks() {
        Store.Account a = login();
        AddAddressActivity add = launch(AddAddressActivity.class);
        // Each case is receiver, phone and the toast expected: an empty receiver, a 10-digit
        // phone, then no region picked.
        String[][] cases = {{"", "13912345678", "请输入收货人"}, {"王芳", "1391234567", "请输入正确的联系电话"}, {"王芳", "13912345678", "请选择地区"}};
        for (String[] k : cases) {
            // A null region skips the picker, so the region stays unpicked in every case.
            fill(add, k[0], k[1], null, "西湖路1号");
            click(add.findViewById(R.id.right_txt));
            assertEquals(k[2], ShadowToast.getTextOfLatestToast());
        }
        // Now every field passes but the detail, which is empty.
        fill(add, "王芳", "13912345678", new int[]{0, 0, 0}, "");
        click(add.findViewById(R.id.right_txt));
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        // Settling lets any request run, so the checks below show nothing was sent.
        settle();
        assertFalse(add.isFinishing());
        assertTrue(a.addresses.isEmpty());
    }

    /** One default address: a new one is default unless switched off; saving one as default clears the other; deleting the default passes it on. */
    @Test
    public void defaultAddressRule() {
        Store.Account a = login();
        ManagerAddressActivityNew list = launch(ManagerAddressActivityNew.class);
        // 王芳 keeps the default switch as it starts, on.
        saveNew(list, "王芳", false);
        // 李雷 has the switch clicked off before saving.
        saveNew(list, "李雷", true);
        assertTrue(waitFor(() -> rows(list).size() == 2));
        // Flags are listed in the order of the account's stored addresses.
        assertEquals("[true, false]", defaults(a));
        assertTrue(rows(list).get(0).contains("默认"));
        assertFalse(rows(list).get(1).contains("默认"));
        // the edit screen starts with default on: saving 李雷 makes it the default
        AddAddressActivity edit = launch(AddAddressActivity.class, clickRow(list, 1));
        // Saving without changes keeps the edit screen's default switch on, which moves the
        // default to 李雷.
        click(edit.findViewById(R.id.right_txt));
        assertTrue(waitFor(() -> "[false, true]".equals(defaults(a))));
        AddAddressActivity del = launch(AddAddressActivity.class, clickRow(list, 1));
        click(del.findViewById(R.id.delete_tv));
        click(dialogView("确定"));
        // Deleting the address at row 1 leaves one address, and it is now the default.
        assertTrue(waitFor(() -> "[true]".equals(defaults(a))));
    }

    // ---- helpers

    private void saveNew(ManagerAddressActivityNew list, String name, boolean switchDefaultOff) {
        Intent toAdd = clickStarts(list.findViewById(R.id.title_right_txt));
        AddAddressActivity add = launch(AddAddressActivity.class, toAdd);
        fill(add, name, "13912345678", new int[]{0, 0, 0}, "长安街1号");
        // The default switch starts on, so one click turns it off.
        if (switchDefaultOff) click(add.findViewById(R.id.default_select_iv));
        click(add.findViewById(R.id.right_txt));
        // The add screen finishes only once the server has saved the address.
        assertTrue(waitFor(add::isFinishing));
        answer(list, toAdd, add);
    }

    private static String defaults(Store.Account a) {
        List<Boolean> l = new ArrayList<>();
        for (Store.Address d : a.addresses) l.add(d.IsDefault);
        // A list's toString, such as "[true, false]", makes one string to compare.
        return l.toString();
    }

    private static Store.Coupon coupon(Store.Account a, String face, String limit, int state, String end) {
        Store.Coupon c = new Store.Coupon();
        // The id is the account ID times ten plus the coupons already held: account 7 with 2
        // coupons gives 72.
        c.Id = a.ID * 10 + a.coupons.size();
        c.FaceValue = face;
        c.UseLimit = limit;
        c.State = state;
        c.EndDate = end;
        c.Category = 1;
        // A limit of 100 and face value of 10 give the name "满100减10".
        c.CardName = "满" + limit + "减" + face;
        return c;
    }

    private static void fill(AddAddressActivity add, String name, String phone, int[] region, String detail) {
        ((EditText) add.findViewById(R.id.add_address_name_et)).setText(name);
        ((EditText) add.findViewById(R.id.add_address_phone_et)).setText(phone);
        ((EditText) add.findViewById(R.id.detailed_address_et)).setText(detail);
        // The text fields are filled before this return, so a null region still leaves them set.
        if (region == null) return;
        click(add.findViewById(R.id.add_address_ll));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.apvAddress);
        ListView regions = (ListView) ((ViewGroup) picker).getChildAt(1);
        // Each position picks one level, province, city and then district, in the same list.
        for (int p : region) regions.performItemClick(null, p, p);
        // Child 2 of the picker confirms the picked region.
        click(((ViewGroup) picker).getChildAt(2));
    }

    /** The texts of each row of a list, as its adapter draws them. */
    private static List<String> rows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        ListAdapter ad = lv.getAdapter();
        List<String> out = new ArrayList<>();
        // getView builds each row with no recycled view, so rows off screen are included.
        for (int i = 0; i < ad.getCount(); i++) out.add(String.join("|", texts(ad.getView(i, null, lv))));
        return out;
    }

    private static List<String> rows(ManagerAddressActivityNew list) {
        return rows(list, R.id.manager_address_new_lv);
    }

    private static Intent clickRow(ManagerAddressActivityNew list, int position) {
        while (nextStarted() != null) ;
        ((ListView) list.findViewById(R.id.manager_address_new_lv)).performItemClick(null, position, position);
        // The edit screen is started for a result, so its intent is read from that queue.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    private static void click(View v) {
        assertNotNull(v);
        v.performClick();
        settle();
    }

    private static Intent clickStarts(View v) {
        while (nextStarted() != null) ;
        click(v);
        Intent i = nextStarted();
        assertNotNull(i);
        return i;
    }

    private static View dialogView(String text) {
        for (View v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        return null;
    }

    private static List<View> all(View v) {
        List<View> l = new ArrayList<>();
        l.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(all(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    private static void answer(Activity caller, Intent request, Activity called) {
        // Unlike the account tests' answer, this one does not check that the called screen
        // finished.
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        settle();
    }
}
