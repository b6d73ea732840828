/*
 * Binds each URL string of the adapter data to the goods_comment_image_iv view of a row built from
 * the constructor's layout.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;

import java.util.List;

/**
 * Shows a review's picture URLs as a grid of images.
 */
public class CommentImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * data may be null, which BaseQuickAdapter treats as an empty list.
     */
    public CommentImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Glide loads the URL into the row's image view, tied to mContext.
        Glide.with(mContext).load(item).into((ImageView) helper.getView(R.id.goods_comment_image_iv));
    }
}
