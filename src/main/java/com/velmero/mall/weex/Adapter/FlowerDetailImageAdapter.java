/*
 * Shows the pictures of a commodity detail as a RecyclerView list. BaseQuickAdapter calls convert
 * for each picture bean, and convert only passes the bean's URL to Glide for the single ImageView
 * in the item layout. Glide is bound to mContext, the context that BaseQuickAdapter keeps.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.CommodityDetailsBean;

import java.util.List;

public class FlowerDetailImageAdapter extends BaseQuickAdapter<CommodityDetailsBean.DataBean.ProductInfoBean.PictureBean, BaseViewHolder> {


    public FlowerDetailImageAdapter(int layoutResId, @Nullable List<CommodityDetailsBean.DataBean.ProductInfoBean.PictureBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityDetailsBean.DataBean.ProductInfoBean.PictureBean item) {

        ImageView imageView = helper.getView(R.id.flower_detail_item_image);
        Glide.with(mContext).load(item.getPictureUrl()).into(imageView);

    }
}
