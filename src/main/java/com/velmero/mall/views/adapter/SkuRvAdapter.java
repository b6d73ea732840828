/*
 * Binds a list of SkuBean items to rows of the given layout through BaseQuickAdapter, which
 * inflates each row and calls convert once per item to fill that row's text view.
 */
package com.velmero.mall.views.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.SkuBean;

import java.util.List;

public class SkuRvAdapter  extends BaseQuickAdapter<SkuBean, BaseViewHolder> {

    public SkuRvAdapter(int layoutResId, @Nullable List<SkuBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkuBean item) {
        helper.setText(R.id.sku_dialog_item_tv, "");
    }
}
