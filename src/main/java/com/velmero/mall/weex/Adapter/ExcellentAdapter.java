/*
 * Binds product entries to RecyclerView items through BaseQuickAdapter, which calls convert once
 * per shown item with a holder for the given layout. convert fills three text views, loads the
 * product picture with Glide and toggles a badge from the optimize flag.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.ExcellentBean;

import java.util.List;

public class ExcellentAdapter extends BaseQuickAdapter<ExcellentBean.DataBean,BaseViewHolder> {

    public ExcellentAdapter(int layoutResId, @Nullable List<ExcellentBean.DataBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ExcellentBean.DataBean item) {
        helper.setText(R.id.reco_list_second_item_name, "￥" + item.getSpecialPrice());
        helper.setText(R.id.reco_list_second_item_Price, item.getName());
        helper.setText(R.id.reco_list_second_item_Count,"￥" + item.getPrice() );
        ImageView preference_goods_iv = helper.getView(R.id.preference_goods_iv);
        ImageView reco_list_second_item_img = helper.getView(R.id.reco_list_second_item_img);
        // The suffix "-m180" is appended to every picture URL before loading.
        Glide.with(mContext).load(item.getPictureUrl()+"-m180").into(reco_list_second_item_img);
        // Only "0" and "1" change the badge; any other value leaves its visibility as it was.
        if ("0".equals(item.getIsOptimize())) {
            preference_goods_iv.setVisibility(View.GONE);
        } else if ("1".equals(item.getIsOptimize())) {
            preference_goods_iv.setVisibility(View.VISIBLE);
        }
    }
}
