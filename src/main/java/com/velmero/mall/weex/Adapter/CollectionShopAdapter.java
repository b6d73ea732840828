/*
 * Binds one saved shop per row for a BaseQuickAdapter list. For each item, convert loads the
 * shop's head image with Glide and fills the name and address fields.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.CollectionShopBean;

import java.util.List;

public class CollectionShopAdapter extends BaseQuickAdapter<CollectionShopBean.DataBean.ListBean, BaseViewHolder> {


    public CollectionShopAdapter(int layoutResId, @Nullable List<CollectionShopBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionShopBean.DataBean.ListBean itme) {

        // The image view is cast from the holder's generic getView so that Glide can target it.
        Glide.with(mContext).load(itme.getHeadImg()).into((ImageView)helper.getView(R.id.shop_iv));

        helper.setText(R.id.shop_name_tv,itme.getName());

        helper.setText(R.id.shop_address_tv,itme.getAddress());
    }
}
