/*
 * Binds product records of type Recommended.DataBean.ListBean to RecyclerView rows:
 * onCreateViewHolder inflates recommended_item, the ViewHolder looks up its image and text views
 * once, and onBindViewHolder fills them from the record at the bound position. getItemCount reads
 * the size of the same list passed to the constructor, so the row count follows that list. A tap
 * on a row reaches the listener stored by setOnItemClickListener with the row's layout position,
 * so that listener has to be set before rows can be tapped.
 */
package com.velmero.mall.views.fragment.recommended.Adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class recommendedAdapter extends RecyclerView.Adapter<recommendedAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; onBindViewHolder and getItemCount both read this one list.
     */
    private List<Recommended.DataBean.ListBean> data;

    public recommendedAdapter.OnItemClickListener itemClickListener;

    //默认图片
    private String Url = "http://images.example/product_1524983884745";

    public recommendedAdapter(Context context, List<Recommended.DataBean.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(recommendedAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.recommended_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only the first three pictures are searched for a cover, in order, and the first one
        // flagged wins. If none of the three is flagged, or the picture list is empty, the default
        // Url loads.
        if (data.get(position).getPicture().size() != 0) {
            if (data.get(position).getPicture().get(0).isIsCover()) {
                Glide.with(context).load(data.get(position).getPicture().get(0).getPictureUrl()).into(holder.productImg);
            } else {
                // The size check before get(1) keeps a one-picture list from going out of bounds:
                // with one picture that is not the cover, the chain skips straight to the default
                // Url.
                if (data.get(position).getPicture().size() >= 2
                        && data.get(position).getPicture().get(1).isIsCover()) {
                    Glide.with(context).load(data.get(position).getPicture().get(1).getPictureUrl()).into(holder.productImg);
                } else {
                    if (data.get(position).getPicture().size() >= 3
                            && data.get(position).getPicture().get(2).isIsCover()) {
                        Glide.with(context).load(data.get(position).getPicture().get(2).getPictureUrl()).into(holder.productImg);
                    } else {
                        Glide.with(context).load(Url).into(holder.productImg);
                    }
                }
            }

        } else {
            Glide.with(context).load(Url).into(holder.productImg);
        }

        // Calling equals on the literal keeps a null value from throwing; a value other than "0"
        // or "1" changes nothing, so the badge keeps whatever visibility the recycled holder last
        // had.
        if ("0".equals(data.get(position).getIsOptimize())) {
            holder.preference_goods.setVisibility(View.GONE);
        } else if ("1".equals(data.get(position).getIsOptimize())) {
            holder.preference_goods.setVisibility(View.VISIBLE);
        }


        // productName receives the price and productPrice the name; a price of 12.5 shows as
        // "￥12.5", and 12 shows as "￥12.0" because the value is a double.
        holder.productName.setText("￥" + data.get(position).getPrice());
        holder.productPrice.setText(data.get(position).getName());

        // setFlags replaces every paint flag with just these two, and it runs again on each bind.
        holder.productCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
        holder.productCount.setText("￥" + data.get(position).getSpecialPrice());

        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImg, preference_goods;
        private TextView productName;
        private TextView productPrice;
        private TextView productCount;

        public ViewHolder(View view) {
            super(view);
            productImg = view.findViewById(R.id.reco_list_second_item_img);
            productName = view.findViewById(R.id.reco_list_second_item_name);
            productPrice = view.findViewById(R.id.reco_list_second_item_Price);
            productCount = view.findViewById(R.id.reco_list_second_item_Count);
            preference_goods = view.findViewById(R.id.preference_goods_iv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's current position in the layout, not the
                    // tag set during binding.
                    int position = getLayoutPosition();
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }

}
