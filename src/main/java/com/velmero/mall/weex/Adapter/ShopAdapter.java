/*
 * Shows product rows in a RecyclerView from one of two lists, home-page favourite products (mList)
 * or search results (listdata), with an optional header view at row 0. getItemCount and
 * getItemViewType work out the row count and row type from which list has data, whether a header
 * is set, and the isVertical flag. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. Each item view carries its data index as a string tag, which onClick
 * parses and hands to the item listener. None of the setters notify the RecyclerView, so the
 * caller has to trigger refreshes.
 */
package com.velmero.mall.weex.Adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmero.mall.R;
import com.velmero.mall.weex.bean.ShopHomeBean;
import com.velmero.mall.weex.bean.ShopSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * With a header view set, row 0 is the header, so adapter position n binds data index n - 1;
 * without one, position n binds index n. Rows bind from listdata or mList depending on isVertical
 * and which list has data.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.MyViewHolder> implements View.OnClickListener {

    public static final int TYPE_HEADER = 0;
    /**
     * Default row type; onCreateViewHolder inflates shop_adapter_item for it.
     */
    public static final int TYPE_NORMAL = 1;
    /**
     * Returned while isVertical is true; onCreateViewHolder then inflates
     * shop_adapter_item_horizontal.
     */
    public static final int TYPE_LAYOUT = 2;


    /**
     * Home-page favourite products; read only when isVertical is false, and counted by
     * getItemCount only when listdata is null or empty.
     */
    private List<ShopHomeBean.DataBean.FavProductBean> mList = new ArrayList<>();
    /**
     * Search results; the only source for vertical rows, and the fallback for the other rows when
     * mList is empty.
     */
    private List<ShopSearchBean.DataBean.ListBean> listdata = new ArrayList<>();
    /**
     * onDestroy detaches the click listener from each holder's view in this list, then drops the
     * list.
     */
    private List<MyViewHolder> mListHolder;
    /**
     * When non-null this view takes adapter position 0, so every data index is shifted by one.
     */
    private View mHeaderView;
    private Context mContext;
    //添加注册的监听器
    private OnItemClickListener mOnItemClickListener = null;
    private OnShoppingClickListener mOnShoppingClickListener = null;
    // 设置条目布局是否是纵向布局
    private boolean isVertical = false;

    public ShopAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 活动销毁时清空集合，释放内存
     */
    public void onDestroy() {
        // mList is cleared before it is nulled, so a caller still holding the list it passed to
        // setData sees that list emptied; listdata is left as it is.
        if (mList != null) {
            mList.clear();
        }
        mList = null;
        if (mListHolder != null) {
            for (int i = 0; i < mListHolder.size(); i++) {
                mListHolder.get(i).itemView.setOnClickListener(null);
            }
            mListHolder.clear();
        }
        mListHolder = null;
    }

    /**
     * Keeps both references as given, without copying; either may be null, which getItemCount
     * treats as no items.
     */
    public void setData(List<ShopHomeBean.DataBean.FavProductBean> list, List<ShopSearchBean.DataBean.ListBean> dataList) {
        mList = list;
        listdata = dataList;
    }

    /**
     * 添加数据
     */
    public void addList(List<ShopHomeBean.DataBean.FavProductBean> list, List<ShopSearchBean.DataBean.ListBean> dataList) {
        // Appends into the lists currently held, so after setData these are the caller's own lists
        // and they grow as well.
        if (list != null) {
            mList.addAll(list);
        }
        if (dataList != null) {
            listdata.addAll(dataList);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnShoppingClickListener(OnShoppingClickListener listener) {
        this.mOnShoppingClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns TYPE_HEADER only when a header is set, so the header holder
        // wraps the same mHeaderView each time.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new MyViewHolder(mHeaderView);
        }
        View view;
        // Only item views get this adapter as click listener; the header view does not, so header
        // taps never reach onClick.
        if (viewType == TYPE_LAYOUT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_adapter_item_horizontal,
                    parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_adapter_item,
                    parent, false);
        }
        //添加点击事件
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag holds the data index, not the adapter position: with a header, a tap on row
            // 3 passes 2.
            mOnItemClickListener.onClick(view, Integer.parseInt((String) view.getTag()));
        }
    }

    /**
     * 将Item放入ViewHolder中，API提供onBindViewHolder()方法来实现
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Only the header row is left unbound.
        if (getItemViewType(position) == TYPE_HEADER) {
            //如果是头部，则不做处理
        } else {
            // Offsets past the header row when there is one: position 3 reads index 2.
            final int finalPosition = mHeaderView == null ? position : position - 1;
            // Stored as a String because onClick casts the tag to String before parsing it.
            holder.itemView.setTag("" + finalPosition);
            if (isVertical) {
                //纵向布局
                ImageView iconIv = holder.itemView.findViewById(R.id.icon_iv);
                TextView nameTv = holder.itemView.findViewById(R.id.shop_adapter_item_horizontal_name);
                TextView describeTv = holder.itemView.findViewById(R.id.shop_adapter_item_horizontal_describe);
                TextView saleVolumeTv = holder.itemView.findViewById(R.id.sale_number);
                TextView money = holder.itemView.findViewById(R.id.money);
                ImageView shoppingIv = holder.itemView.findViewById(R.id.shopping_iv);
                final ShopSearchBean.DataBean.ListBean listBean = listdata.get(finalPosition);
                // A new listener is set on each bind, replacing the one from the row this holder
                // showed before, so the callback gets the bean bound here.
                shoppingIv.setOnClickListener(new View.OnClickListener() {
                    //将商品类对象传过去
                    @Override
                    public void onClick(View v) {
                        mOnShoppingClickListener.OnShoppingClick(listBean);
                    }
                });
                // Vertical rows read only listdata, so this layout shows search results even when
                // mList has data.
                if (listdata != null && listdata.size() > 0) {
                    saleVolumeTv.setText("起售量" + listdata.get(finalPosition).getMinimum());
                    nameTv.setText(listdata.get(finalPosition).getName());
                    Glide.with(mContext).load(listdata.get(finalPosition).getPictureUrl()).into(iconIv);
                    money.setText("" + listdata.get(finalPosition).getSpecialPrice());
                    describeTv.setText(listdata.get(finalPosition).getRemarks());
                }
            } else {
                //横向布局
                ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.shop_adapter_item_iv);
                TextView nameTv = (TextView) holder.itemView.findViewById(R.id.shop_adapter_item_name);
                TextView priceTv = (TextView) holder.itemView.findViewById(R.id.shop_adapter_item_price);
                TextView numberTv = (TextView) holder.itemView.findViewById(R.id.shop_adapter_item_number);
                TextView commentTv = (TextView) holder.itemView.findViewById(R.id.shop_adapter_item_comment);
                TextView praiseTv = (TextView) holder.itemView.findViewById(R.id.shop_adapter_item_praise);
                ImageView preferenceGoodsIv = (ImageView) holder.itemView.findViewById(R.id.preference_goods_iv);
                //首先则判断是首页搜索还是列表
                if (mList != null && mList.size() > 0) {
                    // isOptimize "0" hides the badge and "1" shows it; any other value leaves
                    // whatever visibility the recycled view had.
                    if ("0".equals(mList.get(finalPosition).getIsOptimize())) {
                        preferenceGoodsIv.setVisibility(View.GONE);
                    } else if ("1".equals(mList.get(finalPosition).getIsOptimize())) {
                        preferenceGoodsIv.setVisibility(View.VISIBLE);
                    }
                    nameTv.setText(mList.get(finalPosition).getName());
                    // The special price gets a yen sign in front, so 12.5 shows as "¥12.5".
                    priceTv.setText("¥" + mList.get(finalPosition).getSpecialPrice());
                    numberTv.setText("起售量" + mList.get(finalPosition).getMinimum());
                    commentTv.setText(mList.get(finalPosition).getEvaluateCount() + "条评论");
                    // The rating is shown as a percentage, so 98 becomes "98%好评".
                    praiseTv.setText(mList.get(finalPosition).getRating() + "%好评");
                    Glide.with(mContext).load(mList.get(finalPosition).getPictureUrl()).into(imageView);
                } else if (listdata != null && listdata.size() > 0) {
                    if ("0".equals(listdata.get(finalPosition).getIsOptimize())) {
                        preferenceGoodsIv.setVisibility(View.GONE);
                    } else if ("1".equals(listdata.get(finalPosition).getIsOptimize())) {
                        preferenceGoodsIv.setVisibility(View.VISIBLE);
                    }
                    nameTv.setText(listdata.get(finalPosition).getName());
                    priceTv.setText("¥" + listdata.get(finalPosition).getSpecialPrice());
                    numberTv.setText("起售量" + listdata.get(finalPosition).getMinimum());
                    commentTv.setText(listdata.get(finalPosition).getEvaluateCount() + "条评论");
                    praiseTv.setText(listdata.get(finalPosition).getRating() + "%好评");
                    Glide.with(mContext).load(listdata.get(finalPosition).getPictureUrl()).into(imageView);
                }
            }
        }
    }

    /**
     * 返回Item的个数，即RecyclerView的行数
     */
    @Override
    public int getItemCount() {
        // One row for the header view when it is set, so 10 items then give 11 rows.
        int header = mHeaderView == null ? 0 : 1;
        if (listdata != null && listdata.size() > 0) {
            // A non-empty listdata wins; otherwise mList is counted.
            return listdata.size() + header;
        } else if (mList != null) {
            return mList.size() + header;
        } else {
            return header;
        }
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header adds row 0 in front of the items.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {  //这个是用来判断是否是头部
        // Without a header view, every row is an item row, including position 0.
        if (mHeaderView == null) {
            return isVertical ? TYPE_LAYOUT : TYPE_NORMAL;
        }
        // With a header set, only position 0 is the header; every later row follows isVertical.
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (isVertical) {
            return TYPE_LAYOUT;
        }
        return TYPE_NORMAL;
    }

    /**
     * 设置条目的布局
     *
     * @param isVertical false ,横向   true ,纵向
     */
    public void setItemLayout(boolean isVertical) {
        // Only stores the flag. Rows already laid out keep their layout until the adapter is
        // notified and they are created and bound again.
        this.isVertical = isVertical;
    }

    //点击item回调接口
    public interface OnItemClickListener {
        /**
         * position is the data index taken from the view's tag, with the header row already
         * excluded.
         */
        public void onClick(View view, int position);
    }

    /**
     * Receives the search-result bean of the row whose shopping icon was tapped; only vertical
     * rows set this callback.
     */
    public interface OnShoppingClickListener {
        //传递商品
        public void OnShoppingClick(ShopSearchBean.DataBean.ListBean listBean);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides RecyclerView.ViewHolder.itemView inside this adapter. It stays null for the header
         * holder, which onBindViewHolder never touches, and holds the inflated row otherwise.
         */
        View itemView;
        public MyViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                return;
            }
            this.itemView = itemView;
        }
    }

    //**************应对GridLayoutManager多列的时候的头*************
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if the RecyclerView already has a GridLayoutManager when
        // this adapter is attached, so the layout manager has to be set first.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header spans the full row and every item takes one cell: with a span
                    // count of 2, the header takes 2 cells and each product takes 1.
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

}
