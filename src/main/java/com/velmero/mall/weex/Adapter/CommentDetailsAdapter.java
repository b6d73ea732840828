/*
 * Binds each comment of a goods item for a BaseQuickAdapter list. convert fills the author's
 * avatar, name, time and comment text, sets five star images from the numeric rating, and shows
 * the attached pictures in a four-column grid. The picture URLs come from one pipe-separated
 * string, which is split into a fresh list and given to a new CommentImageAdapter on every bind.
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
import com.velmero.mall.weex.bean.CommentsDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 评论详情
 *
 */
public class CommentDetailsAdapter extends BaseQuickAdapter<CommentsDetailsBean.DataBean.ListBean,BaseViewHolder>{


    public CommentDetailsAdapter(int layoutResId, @Nullable List<CommentsDetailsBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsDetailsBean.DataBean.ListBean item) {

        Glide.with(mContext).load(item.getAvatar()).into((ImageView)helper.getView(R.id.goods_comment_iv));

        helper.setText(R.id.goods_comment_tv,item.getCustomerName());

        helper.setText(R.id.goods_comment_time,item.getCreateTime());

        helper.setText(R.id.goods_comment_details_tv,item.getComment());

        RecyclerView mRecyclerView = (RecyclerView) helper.getView(R.id.goods_comment_recycler);

        // Built anew on each bind, so a recycled row never shows the pictures of an earlier
        // comment.
        List<String> mList = new ArrayList<>();

        if(item.getPic()!=null){
            // The pipe is escaped because split takes a regex, where a bare | means alternation.
            // For example, "a.jpg|b.jpg" gives two entries, while an empty string gives one empty
            // entry. When pic is null, the list stays empty and the grid shows nothing.
            String str[] = item.getPic().split("\\|");
            for(int i =0 ;i<str.length;i++){

                mList.add(str[i]);

            }
        }


        // All five stars are first set empty, then a rating of n sets the first n star views to the
        // filled image; for example, 3 fills iv, iv2 and iv3. Ratings outside 1..5 fill none.
        helper.setImageResource(R.id.goods_comment_star_iv,R.drawable.star_iv);
        helper.setImageResource(R.id.goods_comment_star_iv2,R.drawable.star_iv);
        helper.setImageResource(R.id.goods_comment_star_iv3,R.drawable.star_iv);
        helper.setImageResource(R.id.goods_comment_star_iv4,R.drawable.star_iv);
        helper.setImageResource(R.id.goods_comment_star_iv5,R.drawable.star_iv);
        // The rating is compared as an int, and exactly one branch runs for values 1 through 5.
        if(item.getRating()==1){

            helper.setImageResource(R.id.goods_comment_star_iv,R.drawable.star);
        }else if(item.getRating()==2){

            helper.setImageResource(R.id.goods_comment_star_iv,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv2,R.drawable.star);

        }else if(item.getRating()==3){

            helper.setImageResource(R.id.goods_comment_star_iv,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv2,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv3,R.drawable.star);

        }else if(item.getRating()==4){

            helper.setImageResource(R.id.goods_comment_star_iv,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv2,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv3,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv4,R.drawable.star);

        }else if(item.getRating()==5){

            helper.setImageResource(R.id.goods_comment_star_iv,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv2,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv3,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv4,R.drawable.star);
            helper.setImageResource(R.id.goods_comment_star_iv5,R.drawable.star);

        }

        // A new adapter and a new four-column GridLayoutManager are attached on each bind, which
        // replaces the ones the recycled row had.
        CommentImageAdapter adapter = new CommentImageAdapter(R.layout.goods_comment_image_item,mList);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,4));

        mRecyclerView.setAdapter(adapter);
    }
}
