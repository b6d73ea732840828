/*
 * Binds recommended products to grid cells that show a cover image, name, price and a preference
 * badge, and reports taps through a setOnItem callback with the tapped position. Callers can grow
 * the shown data with add and read items back with getData; both work on the same list that was
 * passed to the constructor.
 */
package com.velmero.mall.views.fragment.classic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmero.mall.R;
import com.velmero.mall.views.fragment.recommended.Recommended;

import java.util.List;

public class recommendedAdapter3 extends RecyclerView.Adapter<recommendedAdapter3.ViewHolder> {
    private Context context;

    /**
     * The list given to the constructor, used as is; add appends to it and getItemCount reads its
     * size, so it must not be null.
     */
    private List<Recommended.DataBean.ListBean> data;

    /**
     * Fallback image shown when a product has pictures but none of the first three is marked as
     * the cover.
     */
    private String Url = "http://cdn.shop.example/product_1524983884745";
    public setOnItem item;

    public recommendedAdapter3(Context context, List<Recommended.DataBean.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.class_recommended_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The first cover among the first three pictures is loaded with a -m180 suffix; for
        // example, cover flags [false, true] load picture 1. A product with no pictures skips
        // image loading entirely.
        if (data.get(position).getPicture().size() != 0) {
            if (data.get(position).getPicture().get(0).isIsCover() == true) {
                Glide.with(context).load(data.get(position).getPicture().get(0).getPictureUrl() + "-m180").into(holder.productImg);
            } else if (data.get(position).getPicture().size() >= 2 && data.get(position).getPicture().get(1).isIsCover() == true) {
                Glide.with(context).load(data.get(position).getPicture().get(1).getPictureUrl() + "-m180").into(holder.productImg);
            } else if (data.get(position).getPicture().size() >= 3 && data.get(position).getPicture().get(2).isIsCover() == true) {
                Glide.with(context).load(data.get(position).getPicture().get(2).getPictureUrl() + "-m180").into(holder.productImg);
            } else {
                Glide.with(context).load(Url).into(holder.productImg);
            }
        }
        // IsOptimize is compared as text: "0" hides the badge and "1" shows it.
        if ("0".equals(data.get(position).getIsOptimize())) {
            holder.preference_goods.setVisibility(View.GONE);
        } else if ("1".equals(data.get(position).getIsOptimize())) {
            holder.preference_goods.setVisibility(View.VISIBLE);
        }
        holder.productTitle.setText(data.get(position).getName());
        holder.productPrice.setText("￥" + data.get(position).getSpecialPrice());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImg;
        private TextView productTitle;
        private TextView productPrice;
        private ImageView preference_goods;

        public ViewHolder(View itemView) {
            super(itemView);
            productImg = (ImageView) itemView.findViewById(R.id.class_item_image);
            productTitle = (TextView) itemView.findViewById(R.id.class_item_name);
            productPrice = (TextView) itemView.findViewById(R.id.class_item_price);
            preference_goods = (ImageView) itemView.findViewById(R.id.preference_goods_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position indexes data; setOnItemC must have been called before
                    // the first tap, since item is read here without a check.
                    int position = getLayoutPosition();
                    item.onItem(position);
                }
            });
        }
    }

    /**
     * Appends in place and does not notify; the caller must call notifyDataSetChanged afterwards.
     */
    public void add(List<Recommended.DataBean.ListBean> list) {
        data.addAll(list);
    }

    public Recommended.DataBean.ListBean getData(int p) {

        // get throws for an out-of-range p before this check runs; a null element in the list
        // returns null.
        if (data.get(p) != null) {

            return data.get(p);
        }
        return null;
    }

    //点击事件
    public void setOnItemC(setOnItem item) {
        this.item = item;
    }

    public interface setOnItem {
        void onItem(int p);
    }
}
