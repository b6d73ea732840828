/*
 * Lists saved customer addresses in a ListView-style widget using BaseAdapter. Data comes in
 * through setList or addList. getView inflates a row or reuses one, caches its text views in a
 * ViewHolder kept as the view tag, then writes the name, phone and a joined address line and
 * toggles the default label.
 */
package com.velmero.mall.weex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmero.mall.R;
import com.velmero.mall.weex.bean.CustomerAddressBean;

import java.util.ArrayList;
import java.util.List;

public class ManagerAddressAdapter extends BaseAdapter {

    /**
     * Begins as an empty ArrayList. setList swaps in the caller's list, and if that is null,
     * getCount reports zero rows.
     */
    private List<CustomerAddressBean.DataBean> mList = null;
    private Context mContent;

    public ManagerAddressAdapter(Context mContent) {
        this.mContent = mContent;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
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
        return i;
    }

    /**
     * Appends into whatever list is held, possibly one handed over by setList, and does nothing
     * when that list is null. Neither this method nor setList calls notifyDataSetChanged.
     */
    public void addList(List<CustomerAddressBean.DataBean> list) {
        if (this.mList != null) {
            this.mList.addAll(list);
        }
    }

    public void setList(List<CustomerAddressBean.DataBean> list) {
        this.mList = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContent).inflate(R.layout.manager_address_adapter_item, viewGroup, false);
            viewHolder.name = view.findViewById(R.id.manager_address_name);
            viewHolder.phone = view.findViewById(R.id.manager_address_phone);
            viewHolder.address_default = view.findViewById(R.id.manager_address_default);
            viewHolder.address = view.findViewById(R.id.manager_address_tv);
            viewHolder.edit = view.findViewById(R.id.manager_address_edit_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(mList.get(position).getCustomerName());
        viewHolder.phone.setText(mList.get(position).getCustomerMobile());
        // Province, city and area are separated by two spaces, and the street address follows
        // after three. A null part would appear as the text "null".
        viewHolder.address.setText(mList.get(position).getProvince() + "  " + mList.get(position).getCity() + "  " + mList.get(position).getArea() + "   " + mList.get(position).getAddress());
        // Both branches set the visibility, so a reused row never keeps the default label from the
        // address it showed before.
        if (mList.get(position).isIsDefault()) {
            viewHolder.address_default.setVisibility(View.VISIBLE);
        } else {
            viewHolder.address_default.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView name;
        TextView phone;
        TextView address_default;
        TextView address;
        TextView edit;
    }
}
