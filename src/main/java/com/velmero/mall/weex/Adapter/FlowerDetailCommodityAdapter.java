/*
 * Fills one RecyclerView item for each product listed on a commodity detail, through
 * BaseQuickAdapter's convert callback. Each bind loads the picture with Glide, writes the name,
 * special price, minimum sale quantity, and the review and good-review counts with their labels,
 * then toggles the badge.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.CommodityDetailsBean;

import java.util.List;

public class FlowerDetailCommodityAdapter extends BaseQuickAdapter<CommodityDetailsBean.DataBean.FavProductBean, BaseViewHolder> {


    public FlowerDetailCommodityAdapter(int layoutResId, @Nullable List<CommodityDetailsBean.DataBean.FavProductBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityDetailsBean.DataBean.FavProductBean item) {
        ImageView imageView = helper.getView(R.id.shop_adapter_item_iv);
        Glide.with(mContext).load(item.getPictureUrl()).into(imageView);
        helper.setText(R.id.shop_adapter_item_name,item.getName());
        // Prices and counts are joined to their label text by string concatenation, so numbers
        // reach setText as text. For example, an evaluate count of 12 becomes "12" followed by the
        // comment label.
        helper.setText(R.id.shop_adapter_item_price,"￥"+item.getSpecialPrice());
        helper.setText(R.id.shop_adapter_item_number,"起售量" + item.getMinimum());
        helper.setText(R.id.shop_adapter_item_comment,item.getEvaluateCount() + "条评论");
        helper.setText(R.id.shop_adapter_item_praise, item.getGoodEvaluateCount() +"好评");
        ImageView preference_goods_iv = helper.getView(R.id.preference_goods_iv);
        // "0" hides the badge and "1" shows it; other values leave it unchanged.
        if ("0".equals(item.getIsOptimize())) {
            preference_goods_iv.setVisibility(View.GONE);
        } else if ("1".equals(item.getIsOptimize())) {
            preference_goods_iv.setVisibility(View.VISIBLE);
        }
    }
}
