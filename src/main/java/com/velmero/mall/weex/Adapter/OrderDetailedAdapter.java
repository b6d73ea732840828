/*
 * Displays the sub-items of one order in a ListView-style widget through BaseAdapter. setData
 * replaces the list. getView inflates a row or reuses one, keeps its views in a ViewHolder tag,
 * loads the item picture with Glide, and writes the name, special price, original price and
 * quantity.
 */
package com.velmero.mall.weex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.OrderDetailBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailedAdapter extends BaseAdapter {


    private Context mContent;

    public OrderDetailedAdapter(Context mContent) {
        this.mContent = mContent;
    }

    /**
     * Initialized here, so the adapter reports zero rows until setData is called; setData(null)
     * also gives zero rows.
     */
    List<OrderDetailBean.DataBean.OrderSubDataBean> orderSubData = new ArrayList<>();

    @Override
    public int getCount() {
        if (orderSubData != null) {
            return orderSubData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return orderSubData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Stores the caller's list by reference and does not notify the widget, so the caller must
     * trigger the redraw.
     */
    public void setData(List<OrderDetailBean.DataBean.OrderSubDataBean> list) {
        this.orderSubData = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContent).inflate(R.layout.order_item_child_layout, viewGroup, false);
            viewHolder.child_img = view.findViewById(R.id.order_item_child_img);

            viewHolder.child_desc = view.findViewById(R.id.order_item_child_desc);

            viewHolder.child_now_price = view.findViewById(R.id.order_item_child_now_price);

            viewHolder.child_old_price = view.findViewById(R.id.order_item_child_old_price);

            viewHolder.child_product_num = view.findViewById(R.id.order_item_child_product_num);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Glide.with(mContent).load(orderSubData.get(position).getPic()).into(viewHolder.child_img);
        viewHolder.child_desc.setText(orderSubData.get(position).getProductName());
        // Appending "" turns each numeric value into a String for setText.
        viewHolder.child_now_price.setText(orderSubData.get(position).getSpecialPrice() + "");
        viewHolder.child_old_price.setText(orderSubData.get(position).getPrice() + "");
        // The quantity gets an "x" prefix, so 3 shows as "x3".
        viewHolder.child_product_num.setText("x" + orderSubData.get(position).getPumber() + "");
        return view;
    }

    class ViewHolder {

        ImageView child_img;
        TextView child_desc;
        TextView child_now_price;
        TextView child_old_price;
        TextView child_product_num;

    }
}
