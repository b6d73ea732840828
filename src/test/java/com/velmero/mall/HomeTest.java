/*
 * Robolectric tests for the home tab of the main screen, each tapping one part of it (banners,
 * category tiles, excellent goods, strength suppliers, recommendation tabs, the potted-goods feed,
 * the top bar) and checking the screen started and its extras. openHome() runs before every test:
 * it logs the user out, launches the main screen, waits until three home lists hold items and
 * drains the intents started so far, so each test's next() sees only what its own taps start. Some
 * tests then launch the started screen to check what it loads from the server, and one changes the
 * server's shop flags for its own run and restores them in a finally block.
 */
package com.velmero.mall;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velmero.mall.mimc.ContactActivity;
import com.velmero.mall.server.Store;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.classify.ClassifyActivity;
import com.velmero.mall.views.activities.flowers.FlowerActivity;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.activities.map.MapActivity;
import com.velmero.mall.views.activities.scan.buy.ScanGoodsActivity;
import com.velmero.mall.views.activities.scan.pay.ScanPayActivity;
import com.velmero.mall.views.activities.search.SearchActivity;
import com.velmero.mall.views.activities.shop.ShopActivityNew;
import com.velmero.mall.weex.Activity.ExcellentGoodsActivity;
import com.velmero.mall.weex.Activity.HomeWedActivity;
import com.velmero.mall.weex.Activity.LoginActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HomeFragment): J05-J11. */
public class HomeTest extends AppTest {
    /**
     * Root view of the home fragment, set fresh by openHome() for each test.
     */
    private View home;

    @Before
    public void openHome() {
        // Removing the saved token leaves the user logged out; j11 relies on this for the redirect
        // to login.
        SPUtils.INSTANCE.remove("token");
        MainActivity main = launch(MainActivity.class);
        home = main.getSupportFragmentManager().findFragmentByTag("首页").getView();
        // All three lists are filled by separate server calls, so the wait covers each; afterwards
        // the intents started during loading are drained.
        assertTrue(waitFor(() -> count(R.id.home_first_recycler) > 0 && count(R.id.home_second_recycler) > 0 && count(R.id.excellent_goods_rv) > 0));
        while (next() != null) ;
    }

    private int count(int id) {
        RecyclerView rv = home.findViewById(id);
        // An adapter that is not yet attached counts as empty, so waitFor can poll this before
        // loading finishes.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Taps the row or cell of a list that shows the text. */
    private static void tapItem(ViewGroup list, String text) {
        // Only laid-out children are searched; the first one whose texts contain the text is
        // clicked, and the failure lists every text seen.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) { list.getChildAt(i).performClick(); return; }
        fail(text + " not in " + texts(list));
    }

    /** The selected page (under Robolectric a smooth slide does not move on by itself). */
    private static View onScreen(ViewPager pager) {
        // Matches the page laid out at currentItem × width, e.g. page 1 of a 360-wide pager has
        // left 360; null while no child sits there.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        return null;
    }

    /** The next started activity, passing over the permission requests (they name no component). */
    private static Intent next() {
        Intent i;
        // Intents without a component are skipped; null when none are left.
        do i = nextStarted(); while (i != null && i.getComponent() == null);
        return i;
    }

    private static Intent waitStarted() {
        // A one-element array lets the lambda hand the found intent out; null when waitFor gives
        // up.
        Intent[] next = {null};
        waitFor(() -> (next[0] = next()) != null);
        return next[0];
    }

    private static void assertStarted(Class<?> type, Intent i) {
        assertNotNull(type.getSimpleName() + " not started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
    }

    @Test
    public void j05_bannersOpenProductOrWebPage() {
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        // One page per banner the server holds.
        assertEquals(server.store.banners.size(), pager.getAdapter().getCount());
        onScreen(pager).performClick(); // the first banner links product 1
        Intent detail = next();
        assertStarted(FlowerDetailActivityNew.class, detail);
        assertEquals("1", detail.getStringExtra("id"));
        // Jumps without a slide, so onScreen finds the new page after settling.
        pager.setCurrentItem(1, false);
        settle();
        onScreen(pager).performClick(); // the second links a web page
        Intent web = next();
        assertStarted(HomeWedActivity.class, web);
        // The banner's link is resolved against the server's base URL.
        assertEquals(server.baseUrl() + "html/garden.html", web.getStringExtra("url"));
        HomeWedActivity page = launch(HomeWedActivity.class, web);
        // The WebView sits two levels inside the home_wed container.
        WebView view = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.home_wed)).getChildAt(0)).getChildAt(0);
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void j06_categoryShortcuts() {
        RecyclerView tiles = home.findViewById(R.id.home_first_recycler);
        assertTrue(texts(tiles).containsAll(java.util.Arrays.asList("盆栽", "多肉", "草花", "资材", "推荐", "附近花店")));
        tapItem(tiles, "多肉");
        Intent classify = next();
        assertStarted(ClassifyActivity.class, classify);
        // The 多肉 tile opens the classify screen with category id 2.
        assertEquals(2, classify.getBundleExtra("extra_key").getInt("id"));
        ClassifyActivity screen = launch(ClassifyActivity.class, classify);
        assertTrue(waitFor(() -> shown(screen).contains("仙人掌")));
        tapItem(tiles, "推荐");
        Intent flowers = next();
        assertStarted(FlowerActivity.class, flowers);
        // The 推荐 tile opens the flower list with flower_type 1.
        assertEquals(1, flowers.getBundleExtra("extra_key").getInt("flower_type"));
        tapItem(tiles, "附近花店");
        assertStarted(MapActivity.class, next());
    }

    @Test
    public void j07_excellentGoodsPagedWithSearch() {
        RecyclerView grid = home.findViewById(R.id.excellent_goods_rv);
        // The home grid shows six excellent goods, fewer than the full list's first page.
        assertEquals(6, grid.getAdapter().getItemCount());
        tapItem(grid, "龟背竹");
        Intent detail = next();
        assertStarted(FlowerDetailActivityNew.class, detail);
        assertEquals("3", detail.getStringExtra("id"));
        home.findViewById(R.id.excellent_goods_more_tv).performClick();
        Intent more = next();
        assertStarted(ExcellentGoodsActivity.class, more);
        ExcellentGoodsActivity screen = launch(ExcellentGoodsActivity.class, more);
        RecyclerView all = screen.findViewById(R.id.excellent_goods_activity_rv);
        // The full list's first page holds 12; scrolling to its last item before pulling up is
        // what asks for the next page.
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == 12));
        all.scrollToPosition(11);
        settle();
        pullUp(screen.findViewById(R.id.refreshLayout));
        // The second page adds 4, for 16 in all.
        assertTrue("second page", waitFor(() -> all.getAdapter().getItemCount() == 16));
        ((EditText) screen.findViewById(R.id.excellent_goods_search)).setText("盆");
        // Typing 盆 filters the list down to the two goods whose names contain it.
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == 2));
        settle();
        assertTrue(texts(all).containsAll(java.util.Arrays.asList("小叶紫檀盆景", "塑料花盆")));
    }

    @Test
    public void j08_strengthSuppliersOpenTheShop() {
        ViewPager pager = home.findViewById(R.id.viewpager_supply);
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        // Three supplier pages.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        settle();
        ListView shops = onScreen(pager).findViewById(R.id.listView);
        Store.Shop fourth = server.store.shops.get(3);
        // Page 1 begins with the fourth shop of the server's list, index 3, so tapping its first
        // row opens that shop.
        assertTrue(texts(shops).contains(fourth.Name));
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        Intent shop = next();
        assertStarted(ShopActivityNew.class, shop);
        assertEquals(String.valueOf(fourth.ID), shop.getStringExtra("id"));
    }

    @Test
    public void j08_fewerThanNineSuppliersStillFillThePages() {
        java.util.List<Store.Shop> hidden = new java.util.ArrayList<>();
        // Keeps the first four shops flagged IsExcellent and clears the flag on the rest,
        // recording them so the finally block can restore them for later tests.
        synchronized (server.store) {                           // four strength suppliers left
            int kept = 0;
            for (Store.Shop s : server.store.shops) if (s.IsExcellent == 1 && ++kept > 4) { s.IsExcellent = 0; hidden.add(s); }
        }
        try {
            MainActivity main = launch(MainActivity.class);
            ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("首页").getView().findViewById(R.id.viewpager_supply);
            assertTrue(waitFor(() -> pager.getAdapter() != null));
            // Even with four suppliers the pager still has three pages.
            assertEquals(3, pager.getAdapter().getCount());
            pager.setCurrentItem(1, false);
            settle();
            ListView shops = onScreen(pager).findViewById(R.id.listView);
            // Page 1 lists only the fourth supplier.
            assertEquals(1, shops.getAdapter().getCount());       // the fourth supplier alone
            assertTrue(texts(shops).contains(server.store.shops.get(3).Name));
        } finally {
            synchronized (server.store) { for (Store.Shop s : hidden) s.IsExcellent = 1; }
        }
    }

    @Test
    public void j09_recommendationTabsByCategory() {
        ViewPager pager = home.findViewById(R.id.home_vp);
        TabLayout tabs = home.findViewById(R.id.home_TabLayout);
        assertEquals("盆栽", tabs.getTabAt(0).getText());
        assertTrue(waitFor(() -> texts(onScreen(pager)).contains("金钱树"))); // the newest nine of 盆栽
        assertFalse(texts(onScreen(pager)).contains("乙女心"));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick(); // 多肉
        // onScreen can be null while the pager moves to the new tab's page, so it is checked
        // before reading its texts.
        assertTrue(waitFor(() -> onScreen(pager) != null && texts(onScreen(pager)).contains("乙女心")));
        assertFalse(texts(onScreen(pager)).contains("金钱树"));
        tapItem(onScreen(pager).findViewById(R.id.recommen_Recy), "乙女心");
        Intent detail = next();
        assertStarted(FlowerDetailActivityNew.class, detail);
        // 乙女心 opens its detail screen with id 24.
        assertEquals("24", detail.getStringExtra("id"));
    }

    @Test
    public void j10_pottedGoodsLoadMore() {
        RecyclerView feed = home.findViewById(R.id.home_second_recycler);
        // The feed's first page holds 10 goods.
        assertEquals(10, feed.getAdapter().getItemCount());
        // The scroll view is the refresh layout's first child; the pull-up below loads more only
        // from the end of the page.
        NestedScrollView page = (NestedScrollView) ((ViewGroup) home.findViewById(R.id.home_swipe)).getChildAt(0);
        page.scrollTo(0, page.getChildAt(0).getHeight()); // to the end of the page
        settle();
        pullUp(home.findViewById(R.id.home_swipe));
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 12)); // 盆栽 holds 12 goods
        pullUp(home.findViewById(R.id.home_swipe));
        settle();
        // A second pull past the last page adds nothing.
        assertEquals("the last page ends loading", 12, feed.getAdapter().getItemCount());
        tapItem(feed, "金钱树");
        Intent detail = next();
        assertStarted(FlowerDetailActivityNew.class, detail);
        assertEquals("12", detail.getStringExtra("id"));
        home.findViewById(R.id.genduoImageView).performClick();
        Intent more = next();
        assertStarted(FlowerActivity.class, more);
        // The more button opens the flower list with flower_type 2 and the title 新品推荐.
        assertEquals(2, more.getBundleExtra("extra_key").getInt("flower_type"));
        assertEquals("新品推荐", more.getBundleExtra("extra_key").getString("name"));
    }

    @Test
    public void j11_topBar() {
        home.findViewById(R.id.search_text).performClick();
        assertStarted(SearchActivity.class, next());
        home.findViewById(R.id.search_scan_btn1).performClick();
        // The scan button opens a popup of actions rather than starting a screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        settle();
        RecyclerView actions = popup.getContentView().findViewById(R.id.title_list);
        tapItem(actions, "扫码购物");
        assertStarted(ScanGoodsActivity.class, next());
        // Choosing an action closes the popup.
        assertFalse(popup.isShowing());
        home.findViewById(R.id.search_scan_btn1).performClick();
        settle();
        // The popup is opened again and the list found at the first opening is tapped again.
        tapItem(actions, "扫码支付");
        Intent pay = next();
        assertStarted(ScanPayActivity.class, pay);
        assertEquals("扫码支付", pay.getBundleExtra("extra_key").getString("name"));
        home.findViewById(R.id.home_di).performClick();
        assertStarted(MapActivity.class, next());
        home.findViewById(R.id.search_scan_sou).performClick(); // chat contacts: logged out
        assertStarted(LoginActivityNew.class, next());
        // The logged-out redirect also shows a toast asking the user to log in.
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
        login();
        // After login() the same button opens the contacts screen.
        home.findViewById(R.id.search_scan_sou).performClick();
        assertStarted(ContactActivity.class, next());
    }
}
