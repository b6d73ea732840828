/*
 * Backs a ListView-style list of coupons. getView inflates coupon_adapter_item once per recycled
 * view and caches its children in a ViewHolder kept as the view's tag. It then styles each row
 * from its coupon's category, state, expiry code and position, in that order. The order matters
 * because later steps overwrite the background, the label and the use stamp set by earlier ones.
 * The data list is replaced by setList or extended by addList, and neither call notifies the list
 * view.
 */
package com.velmero.mall.weex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmero.mall.R;
import com.velmero.mall.weex.bean.ShopCouponBean;

import java.util.ArrayList;
import java.util.List;

public class ShopCouponAdapter extends BaseAdapter {

    /**
     * Starts as an empty list from the constructor; setList may replace it with null, which
     * getCount reports as zero rows.
     */
    private List<ShopCouponBean.DataBean.ListBean> mList = null;
    private Context mContent;

    public ShopCouponAdapter(Context context) {
        this.mContent = context;
        mList = new ArrayList<>();
    }


    @Override
    public int getCount() {
        if (mList != null){
            return mList.size();
        }else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids follow positions rather than coupons.
        return position;
    }

    /**
     * Appends only while a list is held; after setList(null) the added coupons are dropped.
     */
    public void addList(List<ShopCouponBean.DataBean.ListBean> list) {
        if (mList != null) {
            mList.addAll(list);
        }
    }

    /**
     * Keeps the caller's list itself, so later changes to it show on the next getView.
     */
    public void setList(List<ShopCouponBean.DataBean.ListBean> list) {
        mList = list;
    }

    class ViewHolder {
        TextView coupon_item_money, coupon_item_sum_money
                , coupon_item_tv, coupon_item_describe_tv, coupon_item_period_of_validity_tv;
        ImageView coupon_use_iv, coupon_the_label_iv;
        LinearLayout coupon_item_ll;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built only for a freshly inflated row; recycled rows reuse the one stored in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContent).inflate(R.layout.coupon_adapter_item, parent, false);
            holder.coupon_item_ll = convertView.findViewById(R.id.coupon_item_ll);
            holder.coupon_item_money = convertView.findViewById(R.id.coupon_item_money);
            holder.coupon_item_sum_money = convertView.findViewById(R.id.coupon_item_sum_money);
            holder.coupon_item_tv = convertView.findViewById(R.id.coupon_item_tv);
            holder.coupon_item_describe_tv = convertView.findViewById(R.id.coupon_item_describe_tv);
            holder.coupon_item_period_of_validity_tv = convertView.findViewById(R.id.coupon_item_period_of_validity_tv);
            holder.coupon_the_label_iv = convertView.findViewById(R.id.coupon_the_label_iv);
            holder.coupon_use_iv = convertView.findViewById(R.id.coupon_use_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //根据优惠券类型来分别设置样式
        if (mList.get(position).getCategory() == 1) {
            holder.coupon_item_tv.setBackgroundColor(mContent.getResources().getColor(R.color.color_FF6633));
            holder.coupon_item_ll.setBackground(mContent.getResources().getDrawable(R.drawable.coupon_orange_bg));
            holder.coupon_item_tv.setText("通用卷");
        } else if (mList.get(position).getCategory() == 2) {
            holder.coupon_item_ll.setBackground(mContent.getResources().getDrawable(R.drawable.coupon_blue_bg));
            holder.coupon_item_tv.setBackgroundColor(mContent.getResources().getColor(R.color.color_6699FF));
            holder.coupon_item_tv.setText("优选券");
        }


        // State "1" turns the background gray after the category step, so a used coupon looks gray
        // whatever its category.
        if ("0".equals(mList.get(position).getState())) {
            holder.coupon_use_iv.setVisibility(View.GONE);
        }else if ("1".equals(mList.get(position).getState())){

            holder.coupon_item_ll.setBackground(mContent.getResources().getDrawable(R.drawable.coupon_gray_bg));
            holder.coupon_use_iv.setVisibility(View.VISIBLE);
            holder.coupon_use_iv.setBackground(mContent.getResources().getDrawable(R.drawable.use));
        }


        // Keeps the text before the first space of endDate, so a date followed by a time shows
        // only the date. If reading or splitting the value throws, the raw value is shown instead.
        try {
            String[] str = mList.get(position).getEndDate().split(" ");
            holder.coupon_item_period_of_validity_tv.setText("有效期至" + str[0]);
        } catch (Exception e) {
            holder.coupon_item_period_of_validity_tv.setText("有效期至" + mList.get(position).getEndDate());
        }

        // Concatenating with "" hands setText a String whatever type getFaceValue returns.
        holder.coupon_item_money.setText(mList.get(position).getFaceValue() + "");
        // useLimit is the spending threshold, so 100 shows as "满100元可用".
        holder.coupon_item_sum_money.setText("满" + mList.get(position).getUseLimit() + "元可用");
        holder.coupon_item_describe_tv.setText(mList.get(position).getCategoryName());

        // Every branch here sets coupon_use_iv, so the use stamp ends up decided by isExpired, not
        // by state. "0" hides the label and the stamp, "1" shows the stamp, "2" shows the overdue
        // label, and any other value hides both.
        if ("0".equals(mList.get(position).getIsExpired())) {
            holder.coupon_the_label_iv.setVisibility(View.GONE);
            holder.coupon_use_iv.setVisibility(View.GONE);
        } else if ("1".equals(mList.get(position).getIsExpired())) {
            holder.coupon_the_label_iv.setVisibility(View.GONE);
            holder.coupon_use_iv.setVisibility(View.VISIBLE);

        } else if ("2".equals(mList.get(position).getIsExpired())) {
            holder.coupon_the_label_iv.setVisibility(View.VISIBLE);
            holder.coupon_the_label_iv.setImageResource(R.drawable.overdue);
            holder.coupon_use_iv.setVisibility(View.GONE);

        }else {
			holder.coupon_the_label_iv.setVisibility(View.GONE);
			holder.coupon_use_iv.setVisibility(View.GONE);
		}

        // 第一项显示推荐标签
        if (position == 0) {
            holder.coupon_the_label_iv.setVisibility(View.VISIBLE);
            holder.coupon_the_label_iv.setImageResource(R.mipmap.recommend_iv);
        }

        return convertView;
    }

}
