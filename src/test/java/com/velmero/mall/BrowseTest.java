/*
 * Covers browsing: the category tab, a category page with its subcategory, hot and new lists, the
 * product list screen, and search for products and shops. The tests count on the store's seeded
 * catalog, such as 盆栽 and 多肉 with 12 products each and pages of 10. Several tests change that
 * shared store under its monitor and put it back in a finally block so later tests see the same
 * data. Screens a tap starts are read from the recorded intents and, where needed, launched with
 * follow. Paging is driven by scrolling a grid near its end or by dragging a pull layout with
 * synthetic touch events.
 */
package com.velmero.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.velmero.mall.server.Store;
import com.velmero.mall.views.activities.classify.ClassifyActivity;
import com.velmero.mall.views.activities.flowers.FlowerActivity;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.activities.main.MainActivity;
import com.velmero.mall.views.activities.search.SearchActivity;
import com.velmero.mall.views.activities.shop.ShopActivityNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** J12-J15: the category tab, a category page, the product grid and search; then paging and isEnd. */
public class BrowseTest extends AppTest {

    /**
     * -1 means no adapter is set yet, which a wait treats differently from an empty list.
     */
    private static int count(RecyclerView rv) { return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount(); }

    private static void tapItem(RecyclerView rv, int position) {
        // Scrolling first makes the row's view holder exist, since off-screen positions have none.
        rv.scrollToPosition(position);
        settle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** The texts of the shown row that holds the name. */
    private static List<String> row(RecyclerView rv, String name) {
        // Only rows currently laid out are searched; null when none shows the name.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(name)) return texts(rv.getChildAt(i));
        return null;
    }

    /** A finger drag over a pull layout: down refreshes, up loads more (at the end of the list). */
    private static void pull(View layout, boolean down) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the middle of the layout.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 20 : -20) * i, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + (down ? 800 : -800), 0));
    }

    /** A started screen, launched from the intent its caller gave. */
    private static <T extends android.app.Activity> T follow(Class<T> type) {
        Intent i = nextStarted();
        // Fails when the tap started nothing rather than when launch gets a null intent.
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    /** FlowerActivity with the bundle NavigationManager.goToFlowerActivity gives it. */
    private static FlowerActivity flowers(int flowerType, int id, String name) {
        Bundle b = new Bundle();
        b.putInt("flower_type", flowerType);
        b.putInt("id", id);
        b.putString("name", name);
        // The bundle is put under "extra_key", where FlowerActivity reads it.
        return launch(FlowerActivity.class, new Intent(RuntimeEnvironment.getApplication(), FlowerActivity.class).putExtra("extra_key", b));
    }

    @Test
    public void categoryTabPagesTheProductsOfTheTappedCategory() {
        MainActivity main = launch(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        settle();
        ListView cats = main.findViewById(R.id.class_list);
        RecyclerView grid = main.findViewById(R.id.class_recy_item);
        // Waits for the 4 top-level categories and the first page of 10 products.
        assertTrue(waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 4 && count(grid) == 10));
        assertEquals(Arrays.asList("盆栽", "多肉", "草花", "资材"), texts(cats));
        // Row 1 is 多肉, the second category.
        cats.performItemClick(cats.getChildAt(1), 1, 1);        // 多肉: 12 products, newest first
        assertTrue(waitFor(() -> texts(grid).contains("乙女心")));
        // Scrolling near the end asks for page 2, adding the 2 remaining products.
        grid.scrollBy(0, 3000);                                  // near the end: page 2 is appended
        assertTrue(waitFor(() -> count(grid) == 12));
        // A second scroll asks for page 3; it comes back empty, so the count stays 12.
        grid.scrollBy(0, 3000);                                  // page 3 is empty
        settle();
        assertEquals(12, count(grid));
        // Position 11 is the last of the 12 products.
        tapItem(grid, 11);
        Intent detail = nextStarted();
        assertEquals(FlowerDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        // The id extra is a String.
        assertEquals("13", detail.getStringExtra("id"));          // 玉露, the oldest of 多肉
    }

    @Test
    public void categoryTabShowsEachCategoryOnceAfterComingBack() {
        MainActivity main = launch(MainActivity.class);
        FragmentTabHost host = main.findViewById(R.id.tabhost);
        host.setCurrentTab(1);
        settle();
        ListView first = main.findViewById(R.id.class_list);
        RecyclerView firstGrid = main.findViewById(R.id.class_recy_item);
        assertTrue(waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 4 && count(firstGrid) == 10));
        first.performItemClick(first.getChildAt(1), 1, 1);      // 多肉
        assertTrue(waitFor(() -> texts(firstGrid).contains("乙女心")));
        host.setCurrentTab(0);
        settle();
        // The category list and grid are looked up again because the fragment made new views.
        host.setCurrentTab(1);                                   // the same fragment makes its view again
        settle();
        ListView cats = main.findViewById(R.id.class_list);
        RecyclerView grid = main.findViewById(R.id.class_recy_item);
        assertTrue(waitFor(() -> cats.getAdapter() != null && count(grid) == 10));
        // Still 4 categories: coming back does not add the list a second time.
        assertEquals(4, cats.getAdapter().getCount());
        // The grid starts over on 盆栽, not the 多肉 picked before leaving.
        grid.scrollBy(0, 3000);                                  // page 2 of 盆栽, the category shown
        assertTrue(waitFor(() -> count(grid) == 12));
        tapItem(grid, 11);
        assertEquals("1", nextStarted().getStringExtra("id"));   // 发财树, the oldest of 盆栽
    }

    @Test
    public void categoryGridScrolledWithoutCategoriesDoesNotCrash() {
        List<Store.Category> tops = new ArrayList<>();
        synchronized (server.store) {                            // no top-level category: the list comes back empty
            // Top-level categories have ParentId 0; setting them to -1 leaves the list empty, and
            // they are remembered to restore.
            for (Store.Category c : server.store.categories) if (c.ParentId == 0) { tops.add(c); c.ParentId = -1; }
        }
        try {
            MainActivity main = launch(MainActivity.class);
            ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
            settle();
            ListView cats = main.findViewById(R.id.class_list);
            RecyclerView grid = main.findViewById(R.id.class_recy_item);
            // The grid still loads 10 products even with no categories listed.
            assertTrue(waitFor(() -> cats.getAdapter() != null && count(grid) == 10));   // the grid (盆栽) still loads
            assertEquals(0, cats.getAdapter().getCount());
            // With no category there is nothing to page, so the count stays 10.
            grid.scrollBy(0, 3000);                              // no category to page: nothing more is asked for
            settle();
            assertEquals(10, count(grid));
        } finally {
            // Restored whatever the outcome, since the store is shared by every test.
            synchronized (server.store) { for (Store.Category c : tops) c.ParentId = 0; }
        }
    }

    @Test
    public void categoryPageShowsSubcategoriesHotAndNewAndOpensWatchAll() {
        MainActivity main = launch(MainActivity.class);
        RecyclerView tiles = main.findViewById(R.id.home_first_recycler);
        assertTrue(waitFor(() -> texts(tiles).contains("盆栽")));
        // Every home tile showing 盆栽 is clicked.
        for (int i = 0; i < tiles.getChildCount(); i++)
            if (texts(tiles.getChildAt(i)).contains("盆栽")) tiles.getChildAt(i).performClick();
        ClassifyActivity page = follow(ClassifyActivity.class);
        RecyclerView subs = page.findViewById(R.id.classify_first_recycler), hot = page.findViewById(R.id.classify_second_recycler),
                fresh = page.findViewById(R.id.classify_three_recycler);
        // 盆栽 has 3 subcategories, and its hot and new lists show 6 products each.
        assertTrue(waitFor(() -> count(subs) == 3 && count(hot) == 6 && count(fresh) == 6));
        assertTrue(shown(page).contains("盆栽"));
        assertEquals(Arrays.asList("绿植盆栽", "开花盆栽", "盆景"), texts(subs));
        // The new list starts with the newest product.
        assertEquals("金钱树", texts(fresh).get(0));                // newest of 盆栽 (ID 12)
        page.findViewById(R.id.classify_second_recycler_watch_all).performClick();
        Bundle b = nextStarted().getBundleExtra("extra_key");
        assertEquals(1, b.getInt("flower_type"));
        assertEquals(1, b.getInt("id"));
        // The hot list's watch all passes list type 1, category id 1 and the title 热销 in the
        // bundle.
        assertEquals("热销", b.getString("name"));
        // Position 2 is the 盆景 subcategory.
        tapItem(subs, 2);
        FlowerActivity list = follow(FlowerActivity.class);     // the 盆景 subcategory, 4 products
        RecyclerView rv = list.findViewById(R.id.common_recycler);
        assertTrue(waitFor(() -> count(rv) == 4));
        assertTrue(shown(list).contains("盆景"));
        assertTrue(texts(rv).contains("黑松盆景"));
    }

    @Test
    public void productGridOpensTheTappedProductAndSearch() {
        // Review changes are made under the store's monitor, as the other edits are.
        synchronized (server.store) {                            // 生石花 gets reviews of 5, 4 and 2 stars
            for (int stars : new int[]{5, 4, 2}) {
                Store.Review r = new Store.Review();
                r.ProductId = 23;
                r.Rating = stars;
                r.CustomerName = "花友" + stars;
                server.store.reviews.add(r);
            }
        }
        FlowerActivity list = flowers(2, 2, "新品");              // as ClassifyActivity's "watch all" new of 多肉
        RecyclerView rv = list.findViewById(R.id.common_recycler);
        assertTrue(waitFor(() -> count(rv) == 10));
        assertTrue(texts(rv).contains("乙女心"));
        // Two of the three reviews have 4 or more stars: 2/3 is 66.7%, shown as 67%.
        assertTrue(row(rv, "生石花").contains("67%好评"));          // the share of 4- and 5-star reviews
        assertTrue(row(rv, "乙女心").contains("100%好评"));         // no review yet
        tapItem(rv, 0);
        // Tapping the first row opens product 24.
        assertEquals("24", nextStarted().getStringExtra("id"));
        list.findViewById(R.id.search_txt).performClick();
        // The search box on the list opens the search screen.
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void searchFindsProductsAndShopsAndOpensThem() {
        SearchActivity s = launch(SearchActivity.class);
        RecyclerView rv = s.findViewById(R.id.search_recycler);
        s.findViewById(R.id.search_btn).performClick();
        // Searching with nothing typed only toasts.
        assertTrue(waitFor(() -> "请输入要搜索的内容".equals(ShadowToast.getTextOfLatestToast())));
        EditText edit = s.findViewById(R.id.search_edit);
        edit.setText("花束");
        // The keyboard's search action starts the search as the button does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> count(rv) == 3));
        assertTrue(texts(rv).containsAll(Arrays.asList("玫瑰花束", "混搭花束", "满天星花束")));
        tapItem(rv, 0);
        Intent detail = nextStarted();
        assertEquals(FlowerDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        // The first 花束 result is product 33.
        assertEquals("33", detail.getStringExtra("id"));
        // that search ended; a new one with 搜索 loads its page 2 again ("花": 10 products and 2 more here)
        List<Store.Product> more = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Store.Product p = new Store.Product();
            // Ids from 9001 keep the added products apart from the seeded ones.
            p.ID = 9001 + i;
            p.ShopId = 1;
            p.Name = "花苗" + i;
            p.Price = p.SpecialPrice = "1.00";
            more.add(p);
        }
        // With these two, "花" matches 12 products: a full page of 10 and a page 2 of 2.
        synchronized (server.store) { server.store.products.addAll(more); }
        try {
            edit.setText("花");
            // The search button starts a new search from page 1.
            s.findViewById(R.id.search_btn).performClick();
            assertTrue(waitFor(() -> count(rv) == 10));
            rv.scrollToPosition(9);
            settle();
            // Dragging up at the last row loads page 2.
            pull(s.findViewById(R.id.search_refresh), false);
            assertTrue(waitFor(() -> count(rv) == 12));
        } finally {
            // The two products are removed again so other tests see the seeded catalog.
            synchronized (server.store) { server.store.products.removeAll(more); }
        }
        edit.setText("花");
        // The shop tab searches shops with the same text.
        s.findViewById(R.id.search_tab_shop).performClick();
        assertTrue(waitFor(() -> texts(rv).contains("花间集")));
        // Rows are tapped in turn until the shop with id 3 is opened.
        for (int i = 0; i < count(rv); i++) {
            tapItem(rv, i);
            Intent shop = nextStarted();
            assertEquals(ShopActivityNew.class.getName(), shop.getComponent().getClassName());
            if ("3".equals(shop.getStringExtra("id"))) return;
        }
        // Reached only if no row opened shop 3.
        fail("花间集 (shop 3) not opened");
    }

    @Test
    public void loadMoreAppendsUntilTheEndAndRefreshRestarts() {
        // List type 1 with category id 1 is the hot list of 盆栽: 12 products, pages of 10.
        FlowerActivity list = flowers(1, 1, "热销");              // 盆栽: 12 products, pages of 10
        RecyclerView rv = list.findViewById(R.id.common_recycler);
        View refresh = list.findViewById(R.id.common_refresh);
        assertTrue(waitFor(() -> count(rv) == 10));
        rv.scrollToPosition(9);
        settle();
        // The pull is made at the last row, where loading more is allowed.
        pull(refresh, false);
        assertTrue(waitFor(() -> count(rv) == 12));              // page 2 (the last) appended
        // After the last page the footer says there is no more data.
        assertTrue(waitFor(() -> texts(refresh).contains("没有更多数据了")));
        rv.scrollToPosition(11);
        settle();
        pull(refresh, false);                                     // at the end: no further page
        settle();
        assertEquals(12, count(rv));
        rv.scrollToPosition(0);
        settle();
        // A pull down at the top reloads page 1, dropping the 2 appended products and allowing
        // load more again.
        pull(refresh, true);                                      // refresh: page 1 again, load more back on
        assertTrue(waitFor(() -> count(rv) == 10));
        rv.scrollToPosition(9);
        settle();
        pull(refresh, false);
        // The second load more appends page 2 again, giving 12 rows.
        assertTrue(waitFor(() -> count(rv) == 12));
    }
}
