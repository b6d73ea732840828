/*
 * Banner loader that shows a page of three shops instead of a single picture. createImageView
 * inflates the page layout, and displayImage fills that view's three name and address rows from
 * the list given as the page's data.
 */
package com.velmero.mall.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velmero.mall.R
import com.velmero.mall.weex.bean.ShopBean
import com.youth.banner.loader.ImageLoaderInterface

class SupplyImageLoader : ImageLoaderInterface<View> {

    override fun displayImage(context: Context?, path: Any?, imageView: View?) {

        // Other path types leave the view as inflated. The list must hold at least three
        // ShopBean.DataBean items; fewer throw IndexOutOfBoundsException and other element types
        // throw ClassCastException.
        if (path is ArrayList<*>) {
            // !! throws if no view is passed; these IDs are looked up in the passed view, so it
            // must be the one built by createImageView.
            val logoIV1: ImageView = imageView!!.findViewById(R.id.image_layout_iv)
            val nameTV1: TextView = imageView.findViewById(R.id.image_layout_name1)
            val addressTV1: TextView = imageView.findViewById(R.id.image_layout_address1)

            val logoIV2: ImageView = imageView.findViewById(R.id.image_layout_iv2)
            val nameTV2: TextView = imageView.findViewById(R.id.image_layout_name2)
            val addressTV2: TextView = imageView.findViewById(R.id.image_layout_address2)

            val logoIV3: ImageView = imageView.findViewById(R.id.image_layout_iv3)
            val nameTV3: TextView = imageView.findViewById(R.id.image_layout_name3)
            val addressTV3: TextView = imageView.findViewById(R.id.image_layout_address3)
            nameTV1.text = (path[0] as ShopBean.DataBean).name
            addressTV1.text = (path[0] as ShopBean.DataBean).address

            nameTV2.text = (path[1] as ShopBean.DataBean).name
            addressTV2.text = (path[1] as ShopBean.DataBean).address

            nameTV3.text = (path[2] as ShopBean.DataBean).name
            addressTV3.text = (path[2] as ShopBean.DataBean).address
        }

    }

    override fun createImageView(context: Context?): View {

        // With no parent given, the layout root's layout_ attributes are ignored and the view is
        // returned unattached.
        return LayoutInflater.from(context).inflate(R.layout.supply_view_layout, null)
    }
}
