/*
 * Binds product items into rows of home_list_second_item_layout, showing an image, name, price,
 * review count and rating. Items come from getItem of BaseRecyclerAdapter, and tapping a row
 * passes its product to the click lambda.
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
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.views.base.BaseRecyclerAdapter

class SecondAdapter(context: Context, click: (ProductListResponse.Product) -> Unit) :
        BaseRecyclerAdapter<ProductListResponse.Product, SecondAdapter.MyHolder>(context, click) {

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val product = getItem(position)

        // 优先加载封面图，没有封面时加载第一张图
        product.picture?.let {
            // Picks the first picture with isCover == true; if none is marked, falls back to index
            // 0. For example, [A(false), B(true)] loads B and [A(null), C(false)] loads A. A null
            // or empty list loads nothing and leaves the ImageView as it was.
            it.firstOrNull { it.isCover == true }
                    ?.let { GlideImgManager.loadImage(context, it.pictureUrl, holder.productImg) }
                    ?: if (it.isNotEmpty()) GlideImgManager.loadImage(context, it[0].pictureUrl, holder.productImg)
        }

        holder.productName?.text = product.name
        // Prefixes the yuan sign, so specialPrice 99.0 shows as "￥99.0".
        holder.productPrice?.text = "￥${product.specialPrice}"
        holder.productCount?.text = "${product.evaluateCount}条评论"
        // Appends a percent sign and label, so rating 95 shows as "95%好评".
        holder.productRating?.text = "${product.rating}%好评"

        // The listener is set again on every bind so a recycled row reports the product it
        // currently shows.
        holder.itemView?.setOnClickListener {
            click?.invoke(product)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder =
            MyHolder(LayoutInflater.from(context).inflate(R.layout.home_list_second_item_layout, parent, false))

    /**
     * Looks up each view once per inflated row; the fields are nullable, so binding uses safe
     * calls.
     */
    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productImg: ImageView? = view.findViewById(R.id.home_list_second_item_img)
        var productName: TextView? = view.findViewById(R.id.home_list_second_item_name)
        var productPrice: TextView? = view.findViewById(R.id.home_list_second_item_Price)
        var productCount: TextView? = view.findViewById(R.id.home_list_second_item_Count)
        var productRating: TextView? = view.findViewById(R.id.home_list_second_item_Rating)
    }

}
