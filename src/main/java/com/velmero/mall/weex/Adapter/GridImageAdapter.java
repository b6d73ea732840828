/*
 * Turns a list of LocalMedia into 80dp square image cells and a trailing add cell. getItemCount
 * and onBindViewHolder both count through size(), so the add cell sits at position size(). setList
 * and setSelectMax change state without any notify call, so the grid shows the change only at its
 * next refresh.
 */
package com.velmero.mall.weex.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The picked images of a review row, followed by an "add" cell while fewer than selectMax are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private List<LocalMedia> list;
    /**
     * Defaults to 9.
     */
    private int selectMax = 9;
    private OnItemClickListener onItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int size() {
        // A null list counts as empty, so with the default limit a new adapter shows only the add
        // cell.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemCount() {
        // E.g. with selectMax 9: 3 picked give 4 cells and 9 picked give 9; a list longer than
        // selectMax is shown in full with no add cell.
        return size() < selectMax ? size() + 1 : size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // 80dp in pixels by screen density, e.g. density 2.0 gives 160; the padding below is in
        // raw pixels.
        int side = (int) (80 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        imageView.setPadding(4, 4, 4, 4);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ImageView imageView = (ImageView) holder.itemView;
        // Position size() is the add cell; lower positions index straight into list.
        if (position == size()) {
            imageView.setImageResource(android.R.drawable.ic_input_add);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick();
                }
            });
        } else {
            Glide.with(context).load(list.get(position).getPath()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the position at click time; onItemClickListener
                    // must be set before an image is tapped.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
