/*
 * Shows one selected cart entry inside a shop block of the payment screen, as the nested
 * BaseQuickAdapter filled by PayOrdersAdapter. convert loads the product picture with Glide, then
 * writes the name, the category, the special price with a currency sign, and the quantity.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.CartBean;

import java.util.List;

public class PayOrdersItemAdapter extends BaseQuickAdapter<CartBean.ShoppingCartDataBean, BaseViewHolder> {


    public PayOrdersItemAdapter(int layoutResId, @Nullable List<CartBean.ShoppingCartDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartBean.ShoppingCartDataBean item) {
        ImageView imageView = helper.getView(R.id.pay_orders_item_iv);
        Glide.with(mContext).load(item.getPictureUrl()).into(imageView);
        helper.setText(R.id.pay_order_item_name, item.getProductName());
        helper.setText(R.id.pay_orders_item_type, item.getCategoryName());
        helper.setText(R.id.pay_order_item_money, "¥" + item.getSpecialPrice());
        // The empty-string concatenation turns the quantity into a String for setText.
        helper.setText(R.id.pay_order_item_number_tv, item.getPumber() + "");


    }
}
