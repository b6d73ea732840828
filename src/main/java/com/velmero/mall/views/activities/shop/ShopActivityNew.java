/*
 * Shows one shop's page: a header with the shop's banner, logo, name, follower count, follow
 * button and a three-image sales or favourites ranking, above a RecyclerView of products. onCreate
 * reads the shop id from the intent extra "id", starts the home request, builds the views and
 * wires every listener. Taps go to select or onClick, which set shared state (isHome, type,
 * category, orderField, page, isLitre) and then call getShopHome or getProductSearch. Each request
 * runs on the io scheduler, reports on the main thread and is held in one CompositeSubscription
 * that onDestroy cancels.
 */
package com.velmero.mall.views.activities.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velmero.mall.Constants;
import com.velmero.mall.R;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.activities.flowers.detail.FlowerDetailActivityNew;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.views.widgets.loading.LoadingDialog;
import com.velmero.mall.weex.Adapter.ShopAdapter;
import com.velmero.mall.weex.bean.ShopHomeBean;
import com.velmero.mall.weex.bean.ShopSearchBean;
import com.velmero.mall.weex.bean.StatusBean;
import com.velmero.mall.weex.retrofit.DataManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements View.OnClickListener so that one onClick serves the header's controls and their ac_
 * copies alike; each pair is matched by identity and leads into the same branch.
 */
public class ShopActivityNew extends BaseActivity implements View.OnClickListener {
    private RecyclerView shop_rv;
    /**
     * True while the list uses the one-column layoutmanager with the adapter's list item layout;
     * false while it uses the two-column gridManage.
     */
    private boolean isVertical = false;
    private GridLayoutManager gridManage;
    private LinearLayoutManager layoutmanager;
    private LinearLayout hover_layout;
    /**
     * Page to request. Refresh and every tap in onClick set it back to 1, and load-more in search
     * mode raises it. The result callbacks read it to choose between replacing and appending, so
     * it must be set before a request starts.
     */
    private int page = 1;
    private SmartRefreshLayout shop_refresh;
    private TextView shop_home_tv, shop_whole_tv, shop_classification_tv, new_product_tv;
    private View shop_home_view, shop_whole_view, shop_classification_view, shop_product_view;
    private TextView comprehensive_tv, sales_volume, new_product, price_tv;
    private ImageView price_iv, switch_iv, shop_activity_head_iv, shop_icon;
    private TextView collection_tv, new_product_title, ac_new_product_title;
    private TextView sales_volume_tv, collection_rankings_tv;
    /**
     * category, orderField and orderType are the search filters that refresh and load-more send
     * again. type is "1" when the four filter buttons sort (orderField "0" to "3") and "2" when
     * they pick a category on the classification tab.
     */
    private String category = "", type = "1", orderField = "", orderType = "1";
    /**
     * isLitre picks the orderType of the next price tap: true sends "0", false sends "1". orderType
     * holds the one last sent, which refresh and load-more resend. isHome decides which request
     * those gestures repeat. isHomeShown tells whether the adapter was last handed the favourites,
     * so an item click indexes into the list that is shown.
     */
    private boolean isLitre = true, isHome = true, isHomeShown = true;
    private ShopAdapter adapter;
    /**
     * Favourites last shown in home mode, which item clicks read by position. On page 1 this field
     * is replaced by the response's list object; later pages append to it.
     */
    private List<ShopHomeBean.DataBean.FavProductBean> homeBean = new ArrayList<>();
    /**
     * Search results last shown, replaced or appended by the same page rule as homeBean.
     */
    private List<ShopSearchBean.DataBean.ListBean> searchBean = new ArrayList<>();
    private LinearLayout price_ll, screen_ll, shop_new_close, shop_head_ll, shop_activity_new_ll, ac_price_ll;
    private TextView shop_name_tv;
    private View sales_volume_view, collection_rankings_view;
    private ImageView rankings_iv, rankings_iv1, rankings_iv2;
    private DataManager manager;
    private CompositeSubscription mCompositeSubscription;
    private TextView collection_bt, ac_comprehensive_tv, ac_sales_volume, ac_price_tv, ac_new_product;
    /**
     * Whether the shop is followed. It is set from isAttention in the home response and flipped by
     * the follow button before that button's request is sent.
     */
    private boolean isCollection = false;
    private ImageView ac_switch_iv;
    /**
     * shopId is sent with every home, search and follow request. selectType decides which ranking
     * the three images show and open.
     */
    private String shopId, selectType = "1"; //1:销量排行 2：收藏排行
    /**
     * Ranked products from the last home response. Both stay null until that response arrives, so
     * every use checks for null and for enough items.
     */
    private List<ShopHomeBean.DataBean.SaleProductBean> saleProduct;
    private List<ShopHomeBean.DataBean.AttentionProductBean> attentionProduct;
    /**
     * Shown before tab and filter requests and dismissed by the completion or error callback of
     * any request.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getShopHome starts before initView assigns the views and the dialog. Its callbacks are
        // delivered through the main thread's queue, so they run only after onCreate has returned
        // and those fields are set.
        super.onCreate(savedInstanceState);
        manager = new DataManager(this);
        mCompositeSubscription = new CompositeSubscription();
        shopId = getIntent().getStringExtra("id");
        getShopHome(shopId);
        // initView must run before the header is inflated, because shop_rv is passed as the parent
        // that supplies the header's layout params.
        initView();
        adapter = new ShopAdapter(this);
        // The header is inflated without attaching it and is then handed to the adapter, so it
        // scrolls with the products. Its controls are looked up here rather than in initView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.shop_activity_head, shop_rv, false);
        shop_activity_head_iv = headerView.findViewById(R.id.shop_activity_head_iv);
        sales_volume_view = headerView.findViewById(R.id.sales_volume_view);
        collection_rankings_view = headerView.findViewById(R.id.collection_rankings_view);
        shop_icon = headerView.findViewById(R.id.shop_icon);
        shop_name_tv = headerView.findViewById(R.id.shop_name_tv);
        collection_tv = headerView.findViewById(R.id.collection_tv);
        shop_home_tv = headerView.findViewById(R.id.shop_home_tv);
        shop_whole_tv = headerView.findViewById(R.id.shop_whole_tv);
        shop_classification_tv = headerView.findViewById(R.id.shop_classification_tv);
        new_product_tv = headerView.findViewById(R.id.new_product_tv);
        comprehensive_tv = headerView.findViewById(R.id.comprehensive_tv);
        sales_volume = headerView.findViewById(R.id.sales_volume);
        new_product = headerView.findViewById(R.id.new_product);
        price_ll = headerView.findViewById(R.id.price_ll);
        price_tv = headerView.findViewById(R.id.price_tv);
        price_iv = headerView.findViewById(R.id.price_iv);
        switch_iv = headerView.findViewById(R.id.switch_iv);
        screen_ll = headerView.findViewById(R.id.screen_ll);
        shop_head_ll = headerView.findViewById(R.id.shop_head_ll);
        sales_volume_tv = headerView.findViewById(R.id.sales_volume_tv);
        collection_rankings_tv = headerView.findViewById(R.id.collection_rankings_tv);
        rankings_iv = headerView.findViewById(R.id.rankings_iv);
        rankings_iv1 = headerView.findViewById(R.id.rankings_iv1);
        rankings_iv2 = headerView.findViewById(R.id.rankings_iv2);
        collection_bt = headerView.findViewById(R.id.collection_bt);

        // The ranking images are squares sized from the screen width. One third of (width - 80) is
        // doubled for the large image and reduced by 10 for each small one. On a 1080-pixel
        // display, (1080 - 80) / 3 is 333 by integer division, so rankings_iv becomes 666 square
        // and the other two 323.
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = rankings_iv.getLayoutParams();
        layoutParams.width = layoutParams.height = ((widthPixels - 80) / 3) * 2;
        rankings_iv.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = rankings_iv1.getLayoutParams();
        layoutParams1.height = layoutParams1.width = ((widthPixels - 80) / 3) - 10;
        rankings_iv1.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = rankings_iv2.getLayoutParams();
        layoutParams2.height = layoutParams2.width = ((widthPixels - 80) / 3) - 10;
        rankings_iv2.setLayoutParams(layoutParams2);

        shop_home_view = headerView.findViewById(R.id.shop_home_view);
        shop_whole_view = headerView.findViewById(R.id.shop_whole_view);
        shop_classification_view = headerView.findViewById(R.id.shop_classification_view);
        shop_product_view = headerView.findViewById(R.id.shop_product_view);
        new_product_title = headerView.findViewById(R.id.new_product_title);

        // initListener comes last because it registers on header views and on the adapter, and
        // both are only assigned at this point.
        adapter.setHeaderView(headerView);
        shop_rv.setAdapter(adapter);
        initListener();
    }

    @Override
    @Nullable
    public BasePresenter getChildPresent() {
        // No presenter is used; every request goes straight through DataManager.
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.shop_activity_new;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all requests still held, so pending responses are not delivered into the views
        // of a destroyed activity.
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public void initView() {
        // The ac_ controls mirror the header's filter buttons and share their click branches.
        // hover_layout is the bar that onScrolled shows or hides.
        shop_rv = findViewById(R.id.shop_rv);
        hover_layout = findViewById(R.id.as_screen_ll);
        shop_refresh = findViewById(R.id.shop_refresh);
        shop_new_close = findViewById(R.id.shop_new_close);
        shop_activity_new_ll = findViewById(R.id.shop_activity_new_ll);

        ac_comprehensive_tv = findViewById(R.id.ac_comprehensive_tv);
        ac_sales_volume = findViewById(R.id.ac_sales_volume);
        ac_new_product = findViewById(R.id.ac_new_product);
        ac_price_ll = findViewById(R.id.ac_price_ll);
        ac_price_tv = findViewById(R.id.ac_price_tv);
        ac_switch_iv = findViewById(R.id.ac_switch_iv);
        ac_new_product_title = findViewById(R.id.ac_new_product_title);

        layoutmanager = new LinearLayoutManager(this);
        // Both layout managers are built once and swapped by the switch button. The two-column
        // grid is the starting layout.
        gridManage = new GridLayoutManager(this, 2);
        shop_rv.setLayoutManager(gridManage);
        dialog = new LoadingDialog(this);
    }

    private void initListener() {
        // The activity itself listens to every tab, filter, switch and follow control. The close
        // button, the ranking images and the adapter callbacks get their own listeners below.
        sales_volume.setOnClickListener(this);
        sales_volume_tv.setOnClickListener(this);
        ac_sales_volume.setOnClickListener(this);

        collection_rankings_tv.setOnClickListener(this);
        shop_home_tv.setOnClickListener(this);
        shop_whole_tv.setOnClickListener(this);
        shop_classification_tv.setOnClickListener(this);
        new_product_tv.setOnClickListener(this);
        switch_iv.setOnClickListener(this);
        comprehensive_tv.setOnClickListener(this);
        ac_comprehensive_tv.setOnClickListener(this);
        new_product.setOnClickListener(this);
        ac_new_product.setOnClickListener(this);
        price_ll.setOnClickListener(this);
        ac_price_ll.setOnClickListener(this);
        collection_bt.setOnClickListener(this);

        ac_switch_iv.setOnClickListener(this);
        shop_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Asks the layout to end its refresh animation after 2000 ms, not when the request
                // returns.
                refreshlayout.finishRefresh(2000);
                // Going back to page 1 makes the callback replace the list. In search mode the
                // last category, orderField and orderType are sent again.
                page = 1;
                if (isHome) {
                    getShopHome(shopId);
                } else {
                    getProductSearch(category, shopId, "", orderField, orderType, page + "", "10");
                }
            }
        });
        shop_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadmore(2000);
                // The page is advanced before the request so that onNext sees the new value.
                // getShopHome takes no page argument, so in home mode the page stays at 1 and
                // onNext replaces the favourites with the same list.
                if (isHome) {
                    getShopHome(shopId);
                } else {
                    page++;
                    getProductSearch(category, shopId, "", orderField, orderType, page + "", "10");
                }
            }
        });
        shop_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // An adapter position of 1 or more for the first attached child means the first
                // row of the adapter has scrolled off the top.
                int mfirstVisibleItem = layoutManager.getPosition(layoutManager.getChildAt(0));
                // Only outside home mode does this show the floating bar and give the top bar a
                // solid colour. Back at the top, the bar is hidden again and the top bar turned
                // transparent. In home mode neither is changed.
                if (mfirstVisibleItem >= 1) {
                    if (!isHome) {
                        shop_activity_new_ll.setBackgroundColor(getResources().getColor(R.color.color_41CC32));
                        hover_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isHome) {
                        hover_layout.setVisibility(View.GONE);
                        shop_activity_new_ll.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new ShopAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // position is used directly as an index into homeBean or searchBean, whichever was
                // last handed to the adapter.
                if (isHomeShown) {
                    Intent intent = new Intent(ShopActivityNew.this, FlowerDetailActivityNew.class);
                    intent.putExtra("id", homeBean.get(position).getID() + "");
                    intent.putExtra("shopId", shopId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ShopActivityNew.this, FlowerDetailActivityNew.class);
                    intent.putExtra("id", searchBean.get(position).getID() + "");
                    intent.putExtra("shopId", shopId);
                    startActivity(intent);
                }

            }
        });
        adapter.setOnShoppingClickListener(new ShopAdapter.OnShoppingClickListener() {
            @Override
            public void OnShoppingClick(ShopSearchBean.DataBean.ListBean listBean) {
                // Sends the product's ID as the sku id and its minimum as the quantity, so one tap
                // adds the minimum amount.
                addShoppingCart("" + listBean.getID(), "" + listBean.getMinimum());
            }
        });
        shop_new_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rankings_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each image opens its ranked item only once the ranking holds it. Unlike item
                // clicks, these clicks pass no shopId to the detail screen.
                if ("1".equals(selectType) && saleProduct != null && saleProduct.size() > 0) {
                    Intent intent = new Intent(ShopActivityNew.this, FlowerDetailActivityNew.class);
                    intent.putExtra("id", saleProduct.get(0).getID() + "");
                    startActivity(intent);
                } else if ("2".equals(selectType) && attentionProduct != null && attentionProduct.size() > 0) {
                    Intent intent = new Intent(ShopActivityNew.this, FlowerDetailActivityNew.class);
                    intent.putExtra("id", attentionProduct.get(0).getID() + "");
                    startActivity(intent);
                }
            }
        });
        rankings_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule for the second ranked item, which needs at least two entries in the
                // chosen ranking.
                if ("1".equals(selectType) && saleProduct != null && saleProduct.size() > 1) {
                    Intent intent = new Intent(ShopActivityNew.this, FlowerDetailActivityNew.class);
                    intent.putExtra("id", saleProduct.get(1).getID() + "");
                    startActivity(intent);
                } else if ("2".equals(selectType) && attentionProduct != null && attentionProduct.size() > 1) {
                    Intent intent = new Intent(ShopActivityNew.this, FlowerDetailActivityNew.class);
                    intent.putExtra("id", attentionProduct.get(1).getID() + "");
                    startActivity(intent);
                }
            }
        });
        rankings_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The third ranked item needs at least three entries.
                if ("1".equals(selectType) && saleProduct != null && saleProduct.size() > 2) {
                    Intent intent = new Intent(ShopActivityNew.this, FlowerDetailActivityNew.class);
                    intent.putExtra("id", saleProduct.get(2).getID() + "");
                    startActivity(intent);
                } else if ("2".equals(selectType) && attentionProduct != null && attentionProduct.size() > 2) {
                    Intent intent = new Intent(ShopActivityNew.this, FlowerDetailActivityNew.class);
                    intent.putExtra("id", attentionProduct.get(2).getID() + "");
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every tap restarts from the first page, so the search it triggers replaces the list and
        // a later load-more asks for page 2.
        page = 1;
        if (view == shop_home_tv) {
            // Returning to the home tab also forces the grid layout back, so the favourites are
            // not shown in the one-column list.
            select(shop_home_tv);
            isHome = true;
            isVertical = false;
            shop_rv.setLayoutManager(gridManage);
            adapter.setItemLayout(false);
        } else if (view == shop_whole_tv) {
            // The other three tabs leave home mode; select has already fired their first search.
            select(shop_whole_tv);
            isHome = false;
        } else if (view == shop_classification_tv) {
            select(shop_classification_tv);
            isHome = false;
        } else if (view == new_product_tv) {
            select(new_product_tv);
            ac_new_product_title.setVisibility(View.VISIBLE);
            isHome = false;
        } else if ((view == switch_iv) || (view == ac_switch_iv)) {
            // Swapping the layout manager and telling the adapter which item layout to use go
            // together: true pairs the one-column manager with the list item layout. No request is
            // made.
            if (isVertical) {
                isVertical = false;
                shop_rv.setLayoutManager(gridManage);
                adapter.setItemLayout(false);
            } else {
                isVertical = true;
                shop_rv.setLayoutManager(layoutmanager);
                adapter.setItemLayout(true);
            }
        } else if (view == sales_volume_tv) {
            //销量排行
            selectType = "1";
            // The images are reloaded only when the sales ranking holds at least three items. With
            // fewer, they keep their last pictures, while clicks already follow the new
            // selectType.
            sales_volume_view.setVisibility(View.VISIBLE);
            collection_rankings_view.setVisibility(View.GONE);
            sales_volume_tv.setTextColor(getResources().getColor(R.color.color_36B229));
            collection_rankings_tv.setTextColor(getResources().getColor(R.color.color_333333));
            if (saleProduct != null && saleProduct.size() > 2) {
                Glide.with(this).load(saleProduct.get(0).getPictureUrl()).into(rankings_iv);
                Glide.with(this).load(saleProduct.get(1).getPictureUrl()).into(rankings_iv1);
                Glide.with(this).load(saleProduct.get(2).getPictureUrl()).into(rankings_iv2);
            }
        } else if (view == collection_rankings_tv) {
            //收藏排行
            selectType = "2";
            // Same as the sales branch, with the favourites ranking as the source.
            sales_volume_view.setVisibility(View.GONE);
            collection_rankings_view.setVisibility(View.VISIBLE);
            sales_volume_tv.setTextColor(getResources().getColor(R.color.color_333333));
            collection_rankings_tv.setTextColor(getResources().getColor(R.color.color_36B229));
            if (attentionProduct != null && attentionProduct.size() > 2) {
                Glide.with(this).load(attentionProduct.get(0).getPictureUrl()).into(rankings_iv);
                Glide.with(this).load(attentionProduct.get(1).getPictureUrl()).into(rankings_iv1);
                Glide.with(this).load(attentionProduct.get(2).getPictureUrl()).into(rankings_iv2);
            }
        } else if ((view == comprehensive_tv) || (view == ac_comprehensive_tv)) {
            //综合
            dialog.show();
            // Resetting isLitre means a later price tap starts again with orderType "0".
            isLitre = true;
            // In sort mode this button is orderField "0". On the classification tab it picks
            // category "2" and sends an empty orderField. Either way orderType "0" is sent and
            // stored.
            if ("1".equals(type)) {
                setTextColor("0");
                orderField = "0";
                getProductSearch("", shopId, "", orderField, "0", page + "", "10");
            } else {
                category = "2";
                getProductSearch(category, shopId, "", "", "0", page + "", "10");
            }
        } else if ((view == sales_volume) || (view == ac_sales_volume)) {
            //销量
            dialog.show();
            isLitre = true;
            // Same split: orderField "1" when sorting, category "1" on the classification tab.
            if ("1".equals(type)) {
                setTextColor("1");
                orderField = "1";
                getProductSearch("", shopId, "", orderField, "0", page + "", "10");
            } else {
                category = "1";
                getProductSearch(category, shopId, "", "", "0", page + "", "10");
            }
        } else if ((view == new_product) || (view == ac_new_product)) {
            //新品
            dialog.show();
            isLitre = true;
            // Same split: orderField "2" when sorting, category "11" on the classification tab.
            if ("1".equals(type)) {
                setTextColor("2");
                orderField = "2";
                getProductSearch("", shopId, "", orderField, "0", page + "", "10");
            } else {
                category = "11";
                getProductSearch(category, shopId, "", "", "0", page + "", "10");
            }
        } else if ((view == price_ll) || (view == ac_price_ll)) {
            //价格
            dialog.show();
            // In sort mode each tap reverses the direction. With isLitre true, the request sends
            // orderType "0" and shows select_drop; the next tap sends "1" and shows select_rise.
            // Tapping any other filter or tab resets isLitre, so price starts at "0" again. On the
            // classification tab the button picks category "12" and leaves isLitre as it is.
            if ("1".equals(type)) {
                setTextColor("3");
                orderField = "3";
                if (isLitre) {
                    price_iv.setBackgroundResource(R.drawable.select_drop);
                    isLitre = false;
                    getProductSearch("", shopId, "", orderField, "0", page + "", "10");
                } else {
                    price_iv.setBackgroundResource(R.drawable.select_rise);
                    isLitre = true;
                    getProductSearch("", shopId, "", orderField, "1", page + "", "10");
                }
            } else {
                category = "12";
                getProductSearch(category, shopId, "", "", "0", page + "", "10");
            }

        } else if (view == collection_bt) {
            //收藏
            if (SPUtils.INSTANCE.getValue("token") != null && SPUtils.INSTANCE.getValue("token").length() > 0) {
                if (isCollection) {
                    isCollection = false;
                    // objectType "1" is sent with the shop id. The action string is "true" to
                    // follow and "false" to unfollow, and attention's callback reads it back to
                    // set the button text.
                    attention(shopId, "1", "false");
                } else {
                    isCollection = true;
                    attention(shopId, "1", "true");
                }
            } else {
                Toast.makeText(this, "登录后才可收藏", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Greys all eight filter labels, header and ac_ copies, then colours the pair for code "0" to
     * "3"; any other code leaves all of them grey. The parameter shadows the selectType field and
     * is unrelated to the ranking choice.
     */
    public void setTextColor(String selectType) {
        comprehensive_tv.setTextColor(getResources().getColor(R.color.color_333333));
        ac_comprehensive_tv.setTextColor(getResources().getColor(R.color.color_333333));
        sales_volume.setTextColor(getResources().getColor(R.color.color_333333));
        ac_sales_volume.setTextColor(getResources().getColor(R.color.color_333333));
        new_product.setTextColor(getResources().getColor(R.color.color_333333));
        ac_new_product.setTextColor(getResources().getColor(R.color.color_333333));
        price_tv.setTextColor(getResources().getColor(R.color.color_333333));
        ac_price_tv.setTextColor(getResources().getColor(R.color.color_333333));

        if ("0".equals(selectType)) {
            //综合
            comprehensive_tv.setTextColor(getResources().getColor(R.color.color_36B229));
            ac_comprehensive_tv.setTextColor(getResources().getColor(R.color.color_36B229));
        } else if ("1".equals(selectType)) {
            //销量
            sales_volume.setTextColor(getResources().getColor(R.color.color_36B229));
            ac_sales_volume.setTextColor(getResources().getColor(R.color.color_36B229));
        } else if ("2".equals(selectType)) {
            //新品
            new_product.setTextColor(getResources().getColor(R.color.color_36B229));
            ac_new_product.setTextColor(getResources().getColor(R.color.color_36B229));
        } else if ("3".equals(selectType)) {
            //价格
            price_tv.setTextColor(getResources().getColor(R.color.color_36B229));
            ac_price_tv.setTextColor(getResources().getColor(R.color.color_36B229));
        }

    }

    /**
     * Puts the header into a base state, then opens the chosen tab and fires its first request.
     * The base state hides all tab underlines, the shop header block, the filter bar and both
     * titles, shows all four filter buttons, resets isLitre and sets type "1". Every call shows
     * the dialog, which that request's callback dismisses.
     */
    public void select(View tvView) {
        isLitre = true;
        type = "1";
        shop_home_view.setVisibility(View.GONE);
        shop_whole_view.setVisibility(View.GONE);
        shop_product_view.setVisibility(View.GONE);
        shop_classification_view.setVisibility(View.GONE);

        shop_head_ll.setVisibility(View.GONE);
        screen_ll.setVisibility(View.GONE);
        comprehensive_tv.setVisibility(View.VISIBLE);
        ac_comprehensive_tv.setVisibility(View.VISIBLE);
        sales_volume.setVisibility(View.VISIBLE);
        ac_sales_volume.setVisibility(View.VISIBLE);
        new_product.setVisibility(View.VISIBLE);
        ac_new_product.setVisibility(View.VISIBLE);
        price_ll.setVisibility(View.VISIBLE);
        ac_price_ll.setVisibility(View.VISIBLE);
        new_product_title.setVisibility(View.GONE);
        ac_new_product_title.setVisibility(View.GONE);
        dialog.show();
        if (tvView == shop_home_tv) {
            //店铺首页
            shop_home_view.setVisibility(View.VISIBLE);
            shop_head_ll.setVisibility(View.VISIBLE);
            getShopHome(shopId);
        } else if (tvView == shop_whole_tv) {
            // The all-products tab restores the sort labels and the price arrow, which the
            // classification tab replaces. It searches with no category, orderField "0" and
            // orderType "0".
            setTextColor("0");
            //全部
            screen_ll.setVisibility(View.VISIBLE);
            shop_whole_view.setVisibility(View.VISIBLE);
            category = "";
            orderField = "0";

            comprehensive_tv.setText("综合");
            ac_comprehensive_tv.setText("综合");
            sales_volume.setText("销量");
            ac_sales_volume.setText("销量");
            new_product.setText("新品");
            ac_new_product.setText("新品");
            price_tv.setText("价格");
            ac_price_tv.setText("价格");

            price_iv.setVisibility(View.VISIBLE);
            getProductSearch(category, shopId, "", "0", "0", page + "", "10");
        } else if (tvView == shop_classification_tv) {
            // The classification tab sets type "2" so onClick treats the four buttons as
            // categories, relabels them with category names and hides the price arrow. It opens on
            // category "2", the same category its first button picks.
            setTextColor("0");
            //分类
            type = "2";
            category = "2";
            shop_classification_view.setVisibility(View.VISIBLE);
            orderField = "";
            screen_ll.setVisibility(View.VISIBLE);
            new_product.setVisibility(View.VISIBLE);
            ac_new_product.setVisibility(View.VISIBLE);

            comprehensive_tv.setText("多肉");
            ac_comprehensive_tv.setText("多肉");
            sales_volume.setText("盆栽");
            ac_sales_volume.setText("盆栽");
            new_product.setText("草花");
            ac_new_product.setText("草花");
            price_tv.setText("资材");
            ac_price_tv.setText("资材");

            price_iv.setVisibility(View.GONE);
            getProductSearch("2", shopId, "", "", "0", page + "", "10");
        } else if (tvView == new_product_tv) {
            //新品
            shop_product_view.setVisibility(View.VISIBLE);
            dialog.show();
            category = "";
            orderField = "2";
            screen_ll.setVisibility(View.VISIBLE);
            comprehensive_tv.setVisibility(View.GONE);
            ac_comprehensive_tv.setVisibility(View.GONE);
            sales_volume.setVisibility(View.GONE);
            ac_sales_volume.setVisibility(View.GONE);
            new_product.setVisibility(View.GONE);
            ac_new_product.setVisibility(View.GONE);
            price_ll.setVisibility(View.GONE);
            ac_price_ll.setVisibility(View.GONE);
            new_product_title.setVisibility(View.VISIBLE);
            ac_new_product_title.setVisibility(View.VISIBLE);
            getProductSearch(category, shopId, "", "2", "0", page + "", "10");
        }
    }


    /**
     * Loads the shop header, follow state, both rankings and the favourites list in one request. A
     * null body shows a toast; a status other than success changes nothing and shows nothing.
     */
    private void getShopHome(String id) {
        mCompositeSubscription.add(manager.getShopHome(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopHomeBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(ShopActivityNew.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ShopHomeBean listBeans) {
                        if (listBeans != null) {
                            if (Constants.ResponseCode.SUCCESS.equals(listBeans.getStatus() + "") && listBeans.getData() != null) {
                                if (listBeans.getData() != null) {
                                    Glide.with(ShopActivityNew.this).load(listBeans.getData().getManufacturer().getHeadImg()).into(shop_activity_head_iv);
                                    Glide.with(ShopActivityNew.this).load(listBeans.getData().getManufacturer().getLogo()).into(shop_icon);
                                    shop_name_tv.setText(listBeans.getData().getManufacturer().getName());
                                    collection_tv.setText(listBeans.getData().getManufacturer().getAttentionCount() + "人收藏");
                                }

                                // Only isAttention 1 or 0 changes the button and isCollection; any
                                // other value leaves both as they were.
                                if (listBeans.getData().getIsAttention() == 1) {
                                    collection_bt.setText("已收藏");
                                    isCollection = true;
                                } else if (listBeans.getData().getIsAttention() == 0) {
                                    collection_bt.setText("收藏");
                                    isCollection = false;
                                }

                                // Both rankings are stored for the click handlers. Here only the
                                // sales ranking fills the images, and only when it has three or
                                // more items, which matches the starting selectType "1".
                                saleProduct = listBeans.getData().getSaleProduct();
                                attentionProduct = listBeans.getData().getAttentionProduct();
                                if (saleProduct != null) {
                                    if (saleProduct.size() > 2) {
                                        Glide.with(ShopActivityNew.this).load(saleProduct.get(0).getPictureUrl()).into(rankings_iv);
                                        Glide.with(ShopActivityNew.this).load(saleProduct.get(1).getPictureUrl()).into(rankings_iv1);
                                        Glide.with(ShopActivityNew.this).load(saleProduct.get(2).getPictureUrl()).into(rankings_iv2);
                                    }
                                }

                                // Set before the list changes, so item clicks index homeBean from
                                // now on.
                                isHomeShown = true;
                                // On page 1, homeBean becomes the response's own list object and
                                // the adapter receives it. Later pages append to homeBean and pass
                                // it again.
                                if (page == 1) {
                                    homeBean = listBeans.getData().getFavProduct();
                                    adapter.setData(listBeans.getData().getFavProduct(), null);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    homeBean.addAll(listBeans.getData().getFavProduct());
                                    adapter.setData(homeBean, null);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(ShopActivityNew.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Stores orderType in the field first, because refresh and load-more pass this.orderType back
     * in to repeat the last direction. Callers send the page as text and a page size of ten.
     */
    private void getProductSearch(String category, String manufacturerID, String keyword, String orderField, String orderType, String currentPage, String pageSize) {
        this.orderType = orderType;
        mCompositeSubscription.add(manager.ManagerProductSearch(category, manufacturerID, keyword, orderField, orderType, currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopSearchBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(ShopActivityNew.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ShopSearchBean shopSearchBeans) {
                        if (shopSearchBeans != null) {
                            if (Constants.ResponseCode.SUCCESS.equals(shopSearchBeans.getStatus() + "")) {
                                if (shopSearchBeans.getData() != null) {
                                    // The shown list switches only on a success status with data
                                    // present. A failing status leaves the old list and
                                    // isHomeShown unchanged and shows no message.
                                    isHomeShown = false;
                                    // Page 1 replaces searchBean with the response list. Higher
                                    // pages, raised by load-more before the request, append to it;
                                    // after a load-more with page 2, up to ten more items follow
                                    // the first ten.
                                    if (page == 1) {
                                        searchBean = shopSearchBeans.getData().getList();
                                        adapter.setData(null, shopSearchBeans.getData().getList());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        searchBean.addAll(shopSearchBeans.getData().getList());
                                        adapter.setData(null, searchBean);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(ShopActivityNew.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * On success with data, sets Constants' cart_need_refresh flag and shows the server's message;
     * success without data shows only the message. No dialog is shown before this request,
     * although its callbacks dismiss it.
     */
    private void addShoppingCart(String skuID, String quantity) {
        mCompositeSubscription.add(manager.ManagerAddShoppingCart(skuID, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(ShopActivityNew.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusBean statusBean) {
                        if (statusBean != null) {
                            if (Constants.ResponseCode.SUCCESS.equals(statusBean.getStatus() + "")) {
                                if (statusBean.getData() != null) {
                                    Constants.INSTANCE.setCart_need_refresh(true);
                                    Toast.makeText(ShopActivityNew.this, statusBean.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ShopActivityNew.this, statusBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(ShopActivityNew.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Follows or unfollows objectID. On success the button text follows action, and the server's
     * message is shown for any status. isCollection is not touched here, because the caller has
     * already flipped it.
     */
    private void attention(String objectID, String objectType, String action) {
        mCompositeSubscription.add(manager.ManagerAttention(objectID, objectType, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(ShopActivityNew.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusBean statusBean) {
                        if (statusBean != null) {
                            if (Constants.ResponseCode.SUCCESS.equals(statusBean.getStatus() + "")) {
                                if (action.equals("true")) {
                                    collection_bt.setText("已收藏");
                                } else if (action.equals("false")) {
                                    collection_bt.setText("收藏");
                                }
                                Toast.makeText(ShopActivityNew.this, statusBean.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ShopActivityNew.this, statusBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ShopActivityNew.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
}
