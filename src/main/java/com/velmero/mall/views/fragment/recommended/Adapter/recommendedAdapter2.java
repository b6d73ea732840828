/*
 * Binds the same Recommended.DataBean.ListBean product records to recommended_item rows, choosing
 * a cover among the first three pictures in the same order as recommendedAdapter but with a suffix
 * added to the cover URL. Each bind also resizes the image to a square one third of the screen
 * wide, and shows SpecialPrice plainly and Price struck through. Row taps call the setOnItem
 * object stored by setOnItemC with the row's layout position.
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

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.velmero.mall.R;
import com.velmero.mall.views.fragment.recommended.Recommended;

import java.util.List;

public class recommendedAdapter2 extends RecyclerView.Adapter<recommendedAdapter2.ViewHolder> {

    private Context context;
    private List<Recommended.DataBean.ListBean> data;
    /**
     * Reassigned on every bind, so it holds the params of the most recently bound image.
     */
    ViewGroup.LayoutParams params;



    //默认图片
    private String Url = "http://images.example/product_1524983884745";

    public recommendedAdapter2(Context context, List<Recommended.DataBean.ListBean> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recommended_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (data.get(position).getPicture().size() != 0) {
            if (data.get(position).getPicture().get(0).isIsCover()) {

                // The "-m180" suffix is added only to a cover picture's URL; the default Url loads
                // without it.
                Glide.with(context).load(data.get(position).getPicture().get(0).getPictureUrl() + "-m180").into(holder.productImg);
            } else {
                if (data.get(position).getPicture().size() >= 2
                        && data.get(position).getPicture().get(1).isIsCover()) {
                    Glide.with(context).load(data.get(position).getPicture().get(1).getPictureUrl() + "-m180").into(holder.productImg);
                } else {
                    if (data.get(position).getPicture().size() >= 3
                            && data.get(position).getPicture().get(2).isIsCover()) {
                        Glide.with(context).load(data.get(position).getPicture().get(2).getPictureUrl() + "-m180").into(holder.productImg);
                    } else {
                        Glide.with(context).load(Url).into(holder.productImg);
                    }

                }


            }
        } else {
            Glide.with(context).load(Url).into(holder.productImg);
        }

        // The returned params object is changed in place, with no setLayoutParams call; on a
        // 1080-pixel-wide screen both sides become 1080 / 3 = 360, and integer division drops any
        // remainder, so 1081 also gives 360.
        params = holder.productImg.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth() / 3;
        params.width = ScreenUtils.getScreenWidth() / 3;

        // A null or unrecognised value leaves the badge as the recycled holder last had it.
        if ("0".equals(data.get(position).getIsOptimize())) {
            holder.preference_goods.setVisibility(View.GONE);
        } else if ("1".equals(data.get(position).getIsOptimize())) {
            holder.preference_goods.setVisibility(View.VISIBLE);
        }

        // Unlike recommendedAdapter, SpecialPrice goes in the plain text and Price in the
        // struck-through productCount.
        holder.productName.setText("￥" + data.get(position).getSpecialPrice());
        holder.productPrice.setText(data.get(position).getName());

        holder.productCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
        holder.productCount.setText("￥" + data.get(position).getPrice());

        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //接口
    public interface setOnItem {
        void onItem(int p);
    }

    //接口对象
    public setOnItem item;

    public void setOnItemC(setOnItem item) {
        this.item = item;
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
                    int position = getLayoutPosition();
                    // The layout position, not the tag stored in onBindViewHolder, is what reaches
                    // onItem.
                    item.onItem(position);
                }
            });
        }
    }

}
