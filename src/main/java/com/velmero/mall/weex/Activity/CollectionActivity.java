/*
 * Collections screen with two pages, goods and shops, held by a view pager. onCreate binds the
 * views and builds the two fragments into a CollectionAdapter. It also wires the two tab headers
 * so each one shows its own indicator, hides the other and selects its page.
 */
package com.velmero.mall.weex.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmero.mall.R;
import com.velmero.mall.views.base.BaseActivity;
import com.velmero.mall.views.base.BasePresenter;
import com.velmero.mall.weex.Adapter.CollectionAdapter;
import com.velmero.mall.weex.Fragment.GoodsFragment;
import com.velmero.mall.weex.Fragment.ShopFragment;
import com.velmero.mall.weex.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 我的收藏
 */

public class CollectionActivity extends BaseActivity {
    private LinearLayout back_layout;
    private TextView title_text;
    private NoScrollViewPager viewpager;
    private LinearLayout goods_ll,shop_ll;
    private View goods_view,shop_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        viewpager = (NoScrollViewPager) findViewById(R.id.collection_viewpager);
        goods_ll = (LinearLayout) findViewById(R.id.goods_ll);
        shop_ll = (LinearLayout) findViewById(R.id.shop_ll);
        goods_view = findViewById(R.id.goods_view);
        shop_view = findViewById(R.id.shop_view);

        title_text.setText("我的收藏");
        // List order fixes the page indices: GoodsFragment is page 0 and ShopFragment is page 1,
        // which the tab handlers below rely on.
        List<Fragment> list = new ArrayList<>();
        GoodsFragment goodsFragment = new GoodsFragment();
        list.add(goodsFragment);
        ShopFragment shopFragment = new ShopFragment();
        list.add(shopFragment);
        CollectionAdapter adapter = new CollectionAdapter(getSupportFragmentManager(),list);
        viewpager.setAdapter(adapter);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Goods tab: shows goods_view as the active indicator, hides shop_view and moves to page
        // 0. Before any tap, the indicator state is whatever the layout sets, since nothing here
        // sets it.
        goods_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goods_view.setVisibility(View.VISIBLE);
                shop_view.setVisibility(View.GONE);
                viewpager.setCurrentItem(0);
            }
        });
        // Shop tab mirrors the goods tab, showing shop_view and selecting page 1.
        shop_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goods_view.setVisibility(View.GONE);
                shop_view.setVisibility(View.VISIBLE);
                viewpager.setCurrentItem(1);
            }
        });
    }

    @Override
    public int getLayoutID() {
        // Layout resource this screen reports to BaseActivity.
        return R.layout.collection_activity;
    }

    @Nullable
    @Override
    public BasePresenter getChildPresent() {
        // No presenter is used on this screen.
        return null;
    }


}
