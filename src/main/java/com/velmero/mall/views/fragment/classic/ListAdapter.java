/*
 * Backs a ListView of category names: each row shows the name of one ClassData.DataBean, and the
 * row whose index equals currentItem gets a different background from the others. The caller picks
 * the highlighted row with setCurrentItem and must then ask the list to redraw, since the adapter
 * does not notify itself.
 */
package com.velmero.mall.views.fragment.classic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmero.mall.R;
import com.velmero.mall.data.model.ClassData;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

	private Context mContent;
	private ArrayList<ClassData.DataBean> mlist;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrentItem is called.
	 */
	private int currentItem;   //当前选中的

	public ListAdapter(Context mContent, ArrayList<ClassData.DataBean> mlist) {
		this.mContent=mContent;
		this.mlist=mlist;
	}

	@Override
	public int getCount() {
		if (mlist == null) {
			return 0;
		}
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are reused: a fresh row is inflated only when no recycled view is passed in, and
		// its holder is stored as the view's tag so later calls skip findViewById.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			View view = LayoutInflater.from(mContent).inflate(R.layout.class_item, parent, false);
			viewHolder.tv_title= (TextView) view.findViewById(R.id.class_item_text);
			viewHolder.rl=(RelativeLayout) view.findViewById(R.id.class_item_rl);
			view.setTag(viewHolder);
			convertView=view;
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if (currentItem==position) {
			viewHolder.rl.setBackgroundResource(R.color.color_white_alpha_20);
		}else{
			viewHolder.rl.setBackgroundResource(R.color.color_ccf2f2f2);
		}
		viewHolder.tv_title.setText(mlist.get(position).getName());
		return convertView;
	}

	class ViewHolder{
		private TextView tv_title;
		private RelativeLayout rl;
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}
}
