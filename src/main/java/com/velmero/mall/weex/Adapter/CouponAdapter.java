/*
 * Binds a list of coupon entries to the rows of a ListView-style widget through the classic
 * BaseAdapter pattern. Callers fill the data with setList or addList. getView then inflates a row
 * or reuses one, caches the row's child views in a ViewHolder stored as the view tag, and paints
 * the row from the entry at that position. Painting runs in a fixed order: category colors first,
 * then amounts, expiry date and category name, then the expiry and state flags, which may override
 * the category background.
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
import com.velmero.mall.weex.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * Starts as an empty ArrayList from the constructor. setList can swap in the caller's own list
     * or null, and after that addList appends straight into that caller-owned list.
     */
    private List<CouponBean.DataBean.ListBean> mList = null;
    private Context mContent;

    public CouponAdapter(Context mContent) {
        this.mContent = mContent;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list, which setList(null) can cause, reports zero rows, so the widget asks for no
        // views.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an entry's id changes whenever entries before it
        // are added or removed.
        return i;
    }

    /**
     * Appends in place and does nothing while the list is null. Neither this method nor setList
     * calls notifyDataSetChanged, so the caller must call it for the widget to redraw.
     */
    public void addList(List<CouponBean.DataBean.ListBean> list) {
        if (this.mList != null) {
            this.mList.addAll(list);
        }
    }

    public void setList(List<CouponBean.DataBean.ListBean> list) {
        this.mList = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means no recycled row is available; otherwise the holder saved in the tag
        // avoids repeating the findViewById lookups.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContent).inflate(R.layout.coupon_adapter_item, viewGroup, false);
            viewHolder.coupon_item_ll = view.findViewById(R.id.coupon_item_ll);

            viewHolder.coupon_item_money = view.findViewById(R.id.coupon_item_money);
            viewHolder.coupon_item_sum_money = view.findViewById(R.id.coupon_item_sum_money);
            viewHolder.coupon_item_tv = view.findViewById(R.id.coupon_item_tv);
            viewHolder.coupon_item_describe_tv = view.findViewById(R.id.coupon_item_describe_tv);
            viewHolder.coupon_item_period_of_validity_tv = view.findViewById(R.id.coupon_item_period_of_validity_tv);
            viewHolder.coupon_the_label_iv = view.findViewById(R.id.coupon_the_label_iv);
            viewHolder.coupon_use_iv = view.findViewById(R.id.coupon_use_iv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Categories 1 and 2 each set a badge color, a row background drawable and a badge label;
        // a used coupon later replaces this background with the gray drawable.
        if (mList.get(position).getCategory() == 1) {
            viewHolder.coupon_item_tv.setBackgroundColor(mContent.getResources().getColor(R.color.color_FF6633));
            viewHolder.coupon_item_ll.setBackground(mContent.getResources().getDrawable(R.drawable.coupon_orange_bg));
            viewHolder.coupon_item_tv.setText("通用卷");
        } else if (mList.get(position).getCategory() == 2) {
            viewHolder.coupon_item_ll.setBackground(mContent.getResources().getDrawable(R.drawable.coupon_blue_bg));
            viewHolder.coupon_item_tv.setBackgroundColor(mContent.getResources().getColor(R.color.color_6699FF));
            viewHolder.coupon_item_tv.setText("优选券");
        }


        // The empty-string concatenation turns the face value into a String before it reaches
        // setText.
        viewHolder.coupon_item_money.setText(mList.get(position).getFaceValue() + "");
        viewHolder.coupon_item_sum_money.setText("满" + mList.get(position).getUseLimit() + "元可用");
        try {
            // Only the text before the first space is shown, so a date followed by a time keeps
            // just the date part. A null end date, or one made only of spaces, throws
            // (NullPointerException or ArrayIndexOutOfBoundsException), and the catch shows the
            // raw value instead.
            String Time = mList.get(position).getEndDate();
            String[] times = Time.split(" ");
            viewHolder.coupon_item_period_of_validity_tv.setText("有效期至" + times[0]);
        } catch (Exception e) {
            viewHolder.coupon_item_period_of_validity_tv.setText("有效期至" + mList.get(position).getEndDate());
        }

        viewHolder.coupon_item_describe_tv.setText(mList.get(position).getCategoryName());

        /**
         * 按过期状态和使用状态控制标签显示
         */
        if ("0".equals(mList.get(position).getIsExpired())) {
            // Expiry values "0" and "1" are handled identically: both hide the corner label. Only
            // "2" shows it, further below.
            viewHolder.coupon_the_label_iv.setVisibility(View.GONE);
            if ("0".equals(mList.get(position).getState())) {
                viewHolder.coupon_use_iv.setVisibility(View.GONE);
            } else if ("1".equals(mList.get(position).getState())) {
                // State "1" sets the gray background after the category background set above, so
                // this later call wins. The used mark is applied as the image view's background,
                // not its source.
                viewHolder.coupon_item_ll.setBackground(mContent.getResources().getDrawable(R.drawable.coupon_gray_bg));
                viewHolder.coupon_use_iv.setVisibility(View.VISIBLE);
                viewHolder.coupon_use_iv.setBackground(mContent.getResources().getDrawable(R.drawable.use));
            }
        } else if ("1".equals(mList.get(position).getIsExpired())) {
            viewHolder.coupon_the_label_iv.setVisibility(View.GONE);
            if ("0".equals(mList.get(position).getState())) {
                viewHolder.coupon_use_iv.setVisibility(View.GONE);
            } else if ("1".equals(mList.get(position).getState())) {
                viewHolder.coupon_item_ll.setBackground(mContent.getResources().getDrawable(R.drawable.coupon_gray_bg));
                viewHolder.coupon_use_iv.setVisibility(View.VISIBLE);
                viewHolder.coupon_use_iv.setBackground(mContent.getResources().getDrawable(R.drawable.use));
            }
        } else if ("2".equals(mList.get(position).getIsExpired())) {
            viewHolder.coupon_the_label_iv.setVisibility(View.VISIBLE);
            if ("0".equals(mList.get(position).getState())) {
                viewHolder.coupon_use_iv.setVisibility(View.GONE);
            } else if ("1".equals(mList.get(position).getState())) {
                viewHolder.coupon_item_ll.setBackground(mContent.getResources().getDrawable(R.drawable.coupon_gray_bg));
                viewHolder.coupon_use_iv.setVisibility(View.VISIBLE);
                viewHolder.coupon_use_iv.setBackground(mContent.getResources().getDrawable(R.drawable.use));
            }
        }
        return view;
    }

    /**
     * Caches the child views of one inflated row. It is created once per row and kept as the row's
     * tag, so each field is filled only in the null-view branch of getView.
     */
    class ViewHolder {
        LinearLayout coupon_item_ll;

        TextView coupon_item_money;
        TextView coupon_item_sum_money;
        TextView coupon_item_tv;
        TextView coupon_item_describe_tv;
        TextView coupon_item_period_of_validity_tv;

        ImageView coupon_the_label_iv;
        ImageView coupon_use_iv;

    }
}
