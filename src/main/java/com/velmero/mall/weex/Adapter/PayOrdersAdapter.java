/*
 * Builds one block per shop on the payment screen: BaseQuickAdapter calls convert for each
 * CartBean in the list. convert counts and totals the selected cart entries, and writes the shop
 * name, count, discount and total. It then registers three child click targets, loads the shop
 * picture, and fills a nested list of the selected entries through PayOrdersItemAdapter.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.CartBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayOrdersAdapter extends BaseQuickAdapter<CartBean, BaseViewHolder> {

    /**
     * The constructor takes an ArrayList specifically, though the superclass accepts any List.
     */
    public PayOrdersAdapter(int layoutResId, @Nullable ArrayList<CartBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartBean item) {
        helper.setText(R.id.pay_order_item_shop_name, item.getShopName());
        // The count and the total use only the entries whose isSelect is true, as the nested list
        // below does.
        // The running total is kept as text and rebuilt through BigDecimal for exact decimal sums.
        // For example, 12.5 × 2 plus 3 × 1 gives "28.0".
        String totalPrice = null;
        int count = 0;
        // getShoppingCartData must return a non-null list, or this loop throws.
        for (int i = 0; i < item.getShoppingCartData().size(); i++) {
            if (!item.getShoppingCartData().get(i).isIsSelect()) continue;
            count++;
            BigDecimal specialPrice = new BigDecimal(item.getShoppingCartData().get(i).getSpecialPrice());//商品价格
            BigDecimal cartNumber = new BigDecimal(item.getShoppingCartData().get(i).getPumber());//商品数量
            // The first selected entry seeds the total. Each later one parses the running text
            // back into a BigDecimal and adds its own price times quantity.
            if (totalPrice != null) {
                BigDecimal total = new BigDecimal(totalPrice);
                totalPrice = total.add(specialPrice.multiply(cartNumber)) + "";
            } else {
                totalPrice = (specialPrice.multiply(cartNumber)) + "";
            }
        }
        // count counts selected entries, not units, so two entries with quantity 3 each show 2.
        helper.setText(R.id.in_all_tv, "共" + count + "件商品");
        //点击配送方式跳转事件
        helper.addOnClickListener(R.id.distribution_ll);

        //点击优惠卷跳转事件
        helper.addOnClickListener(R.id.coupons_ll);

        //点击优惠卷跳转事件
        helper.addOnClickListener(R.id.preferential_money);

        // Without a subtract value, the discount view keeps the text it already had.
        if (item.getSubtract() != null) {
            helper.setText(R.id.preferential_money, "(-" + item.getSubtract() + ")");
        }

        // With no selected entries, totalPrice stays null and the label shows the currency sign
        // followed by "null".
        helper.setText(R.id.pay_orders_item_money_tv, "¥" + totalPrice);
        ImageView imageView = helper.getView(R.id.pay_order_item_shop_iv);
        Glide.with(mContext).load(item.getPictureUrl()).into(imageView);
        List<CartBean.ShoppingCartDataBean> orderData = item.getShoppingCartData();
        List<CartBean.ShoppingCartDataBean> orderDataList = new ArrayList<>();

        for (int i = 0; i < orderData.size(); i++) {
            if (orderData.get(i).isIsSelect()) {
                orderDataList.add(orderData.get(i));
            }
        }

        // A new nested adapter and layout manager are set on every bind, replacing those held by
        // the recycled view.
        PayOrdersItemAdapter payOrdersItemAdapter = new PayOrdersItemAdapter(R.layout.pay_orders_item_item, orderDataList);
        RecyclerView pay_orders_item_recycler_view = helper.getView(R.id.pay_orders_item_rv);
        pay_orders_item_recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        pay_orders_item_recycler_view.setAdapter(payOrdersItemAdapter);


    }
}
