/*
 * Binds one saved goods item per row for a BaseQuickAdapter list. The library calls convert for
 * each visible item. convert loads the item's picture with Glide, sets the item's name, and clears
 * the other three text fields.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.CollectionGoodsBean;

import java.util.List;

public class CollectionGoodsAdapter extends BaseQuickAdapter<CollectionGoodsBean.DataBean.ListBean, BaseViewHolder> {


    public CollectionGoodsAdapter(int layoutResId, @Nullable List<CollectionGoodsBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionGoodsBean.DataBean.ListBean item) {

        Glide.with(mContext).load(item.getPictureUrl()).into((ImageView)helper.getView(R.id.collection_goods_item));

        // These three fields are set to an empty string on every bind, so a recycled row cannot
        // keep text from an earlier item.
        helper.setText(R.id.collection_tv,"");
        helper.setText(R.id.collection_goods_name,item.getName());
        helper.setText(R.id.collection_goods_type,"");
        helper.setText(R.id.collection_goods_shop,"");



    }
}
