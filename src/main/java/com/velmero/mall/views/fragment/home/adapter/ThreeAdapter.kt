/*
 * Binds shop info items into rows of home_list_three_item_layout, showing a background image, the
 * shop name and its address. Each row passes its shop to the click lambda given to
 * BaseRecyclerAdapter when tapped.
 */
package com.velmero.mall.views.fragment.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velmero.mall.R
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.views.base.BaseRecyclerAdapter

class ThreeAdapter(context: Context, click: (ShopInfoResponse.ShopInfo) -> Unit) :
        BaseRecyclerAdapter<ShopInfoResponse.ShopInfo, ThreeAdapter.MyHolder>(context, click) {

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val product = getItem(position)
        // Only an exactly empty backGroundImg shows the bundled default drawable; any other value
        // is handed to GlideImgManager.
        if (product.backGroundImg == "") holder.productImg?.setImageResource(R.drawable.home_shop_default2)
        else GlideImgManager.loadImage(context, product.backGroundImg, holder.productImg)

        holder.productName?.text = product.name
        // productName1 holds the shop address, not a second name.
        holder.productName1?.text = product.address

        // Rebinding replaces the listener, so the tap always reports the shop now bound to this
        // row.
        holder.itemView?.setOnClickListener {
            click?.invoke(product)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder =
            MyHolder(LayoutInflater.from(context).inflate(R.layout.home_list_three_item_layout, parent, false))

    /**
     * Caches the three view lookups for one inflated row.
     */
    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productImg: ImageView? = view.findViewById(R.id.home_list_three_img)
        var productName: TextView? = view.findViewById(R.id.home_list_three_name)
        var productName1: TextView? = view.findViewById(R.id.home_list_three_name1)
    }

}
