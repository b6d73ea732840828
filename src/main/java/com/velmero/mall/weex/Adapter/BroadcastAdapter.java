/*
 * Shows shop entries in a list or grid row: the name, the address and a background image that
 * Glide loads from the entry. The list starts empty, and setList swaps in the caller's whole list.
 * getView inflates a row once, keeps its views in a ViewHolder stored in the row's tag, and
 * rebinds recycled rows from the entry at the given position.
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
import com.velmero.mall.weex.bean.ShopBean;

import java.util.ArrayList;
import java.util.List;

public class BroadcastAdapter extends BaseAdapter{

    private Context mContent;

    /**
     * Created empty in the constructor and replaced by reference in setList; if it is set to null,
     * getCount reports zero rows.
     */
    private List<ShopBean.DataBean> mList=null;

    public BroadcastAdapter(Context mContent){

        this.mContent = mContent;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // With a list of 5 entries this returns 3; with 2 entries it returns 2, so positions above
        // 2 never reach getView.
        if(mList!=null){
            // at most three entries are shown
            return Math.min(mList.size(), 3);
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a new row is inflated and has its views looked up; a recycled row gets its holder
        // back from the tag, so every row must be tagged here.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.mContent).inflate(R.layout.broadcast_adapter_item, viewGroup, false);
            viewHolder.broadcast_iv = view.findViewById(R.id.broadcast_iv);
            viewHolder.broadcast_name1 = view.findViewById(R.id.broadcast_name1);
            viewHolder.broadcast_address1 = view.findViewById(R.id.broadcast_address1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BroadcastAdapter.ViewHolder) view.getTag();
        }
        // Each bind sets all three views, so a recycled row shows nothing left over from its
        // earlier position.
        viewHolder.broadcast_name1.setText(mList.get(position).getName());
        viewHolder.broadcast_address1.setText(mList.get(position).getAddress());
        Glide.with(mContent).load(mList.get(position).getBackGroundImg()).into(viewHolder.broadcast_iv);


        return view;
    }

    class ViewHolder{
        ImageView broadcast_iv;

        TextView broadcast_name1;

        TextView broadcast_address1;
    }

    public void setList(List<ShopBean.DataBean> list){

        this.mList = list;
    }
}
