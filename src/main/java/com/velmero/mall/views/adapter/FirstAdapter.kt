/*
 * Shows category entries as home-list rows, inflating one layout per holder and filling the image
 * and name at bind time. Tapping a row passes its entry to the click function given to the
 * constructor. getItem, context and click come from the base adapter.
 */
package com.velmero.mall.views.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velmero.mall.R
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.views.base.BaseRecyclerAdapter

class FirstAdapter(context: Context, click: (CategoryResponse.CategoryInfo) -> Unit) :
    BaseRecyclerAdapter<CategoryResponse.CategoryInfo, FirstAdapter.MyHolder>(context, click) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.home_list_first_item_layout, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        var data = getItem(position)
        // An ID of -1 marks an entry that gets a fixed local drawable instead of a network
        // picture. Otherwise a non-null picture is loaded, and a null one leaves the image view
        // untouched.
        if (data.ID == -1) {
            holder.productImg?.setImageResource(R.drawable.tuiji)
        } else if (data.picture != null) {
            GlideImgManager.loadImage(context, data.picture!!, holder.productImg)
        }
        holder.productName?.text = data.name
        // The listener captures this position's entry, so each rebind replaces it with the new
        // item.
        holder.itemView?.setOnClickListener {
            click?.invoke(data)
        }

    }


    /**
     * Looks up both views once, when the holder is created, so binding does no view searches.
     */
    class MyHolder : RecyclerView.ViewHolder {
        var productImg: ImageView? = null
        var productName: TextView? = null

        constructor(view: View) : super(view) {
            productImg = view.findViewById(R.id.home_list_first_item_img)
            productName = view.findViewById(R.id.home_list_first_item_name)
        }
    }

}
