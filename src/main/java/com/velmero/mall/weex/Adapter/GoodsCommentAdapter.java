/*
 * Renders product reviews in a RecyclerView using BaseQuickAdapter. For each review, convert loads
 * the reviewer's avatar with Glide, writes the name, time and text, sets five star images from the
 * rating, and builds a nested four-column grid of the review's pictures. The picture list comes
 * from one string split on a vertical bar and feeds a new CommentImageAdapter created on every
 * bind.
 */
package com.velmero.mall.weex.Adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.CommodityDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentAdapter extends BaseQuickAdapter<CommodityDetailsBean.DataBean.ProductCommentBean, BaseViewHolder> {
    public GoodsCommentAdapter(int layoutResId, @Nullable List<CommodityDetailsBean.DataBean.ProductCommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityDetailsBean.DataBean.ProductCommentBean item) {
        ImageView imageView = helper.getView(R.id.goods_comment_iv);
        Glide.with(mContext).load(item.getAvatar()).into(imageView);
        helper.getView(R.id.goods_comment_tv);
        helper.setText(R.id.goods_comment_tv, item.getCustomerName());
        helper.setText(R.id.goods_comment_time, item.getCreateTime());
        helper.setText(R.id.goods_comment_details_tv, item.getComment());
        RecyclerView pic_recycler_view = helper.getView(R.id.pic_recycler_view);

        // A fresh list on each bind keeps pictures from an earlier review out of this item's grid.
        List<String> pic = new ArrayList<>();
        if (item.getPic() != null) {
            // split takes a regex, so the bar is escaped to match it literally. "a.jpg|b.jpg"
            // gives two entries, a trailing bar adds no empty entry, and a null pic leaves the
            // list empty so the grid shows nothing.
            String[] pic_arr = item.getPic().split("\\|");
            for (int i = 0; i < pic_arr.length; i++) {
                pic.add(pic_arr[i]);
            }
        }

        // All five stars are first set empty; a rating from 1 to 5 then fills that many stars
        // starting from the first; any other rating fills none.
        helper.setImageResource(R.id.goods_comment_star_iv, R.drawable.star_iv);
        helper.setImageResource(R.id.goods_comment_star_iv2, R.drawable.star_iv);
        helper.setImageResource(R.id.goods_comment_star_iv3, R.drawable.star_iv);
        helper.setImageResource(R.id.goods_comment_star_iv4, R.drawable.star_iv);
        helper.setImageResource(R.id.goods_comment_star_iv5, R.drawable.star_iv);
        if (item.getRating() == 1) {
            helper.setImageResource(R.id.goods_comment_star_iv, R.drawable.star);
        } else if (item.getRating() == 2) {
            helper.setImageResource(R.id.goods_comment_star_iv, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv2, R.drawable.star);
        } else if (item.getRating() == 3) {
            helper.setImageResource(R.id.goods_comment_star_iv, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv2, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv3, R.drawable.star);
        } else if (item.getRating() == 4) {
            helper.setImageResource(R.id.goods_comment_star_iv, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv2, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv3, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv4, R.drawable.star);
        } else if (item.getRating() == 5) {
            helper.setImageResource(R.id.goods_comment_star_iv, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv2, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv3, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv4, R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv5, R.drawable.star);
        }

        // The nested adapter and layout manager are rebuilt on each bind, replacing whatever the
        // recycled RecyclerView held. With four columns, six pictures fill one row of four and a
        // second row of two.
        CommentImageAdapter commentImageAdapter = new CommentImageAdapter(R.layout.goods_comment_image_item, pic);
        pic_recycler_view.setLayoutManager(new GridLayoutManager(mContext, 4));
        pic_recycler_view.setAdapter(commentImageAdapter);
    }
}
