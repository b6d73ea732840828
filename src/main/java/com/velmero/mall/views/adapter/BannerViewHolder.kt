/*
 * Supplies the page views for a ConvenientBanner of product pictures: createView inflates one page
 * and keeps its image and play button, then UpdateUI fills them for a given picture. Video entries
 * show the play button and a bitmap taken from the video, while other entries hide it and load the
 * picture through GlideImgManager.
 */
package com.velmero.mall.views.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.velmero.mall.R
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.utils.MyUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class BannerViewHolder : Holder<ProductListResponse.Picture> {

     var mBackGroundImage: ImageView? =null
    private var mPlayBtn: ImageView? =null

    override fun createView(context: Context?): View {
        val view=LayoutInflater.from(context).inflate(R.layout.banner_view_layout, null)
        mPlayBtn=view?.findViewById(R.id.banner_play_btn)
        mBackGroundImage=view?.findViewById(R.id.banner_img)
        return view
    }

    override fun UpdateUI(context: Context?, position: Int, data: ProductListResponse.Picture?) {
        if (data?.fileType==1){
            mPlayBtn?.visibility=View.VISIBLE
            // video items show a frame taken from the video
            doAsync {
                val w=mBackGroundImage?.layoutParams?.width
                val h=mBackGroundImage?.layoutParams?.height
                // getVideoBitmap runs on a background thread, and only the setImageBitmap call is
                // posted back to the UI thread.
                val value=MyUtils.getVideoBitmap(data.pictureUrl)
                uiThread {
                    mBackGroundImage?.setImageBitmap(value)
                }
            }
        }else{
            mPlayBtn?.visibility=View.GONE
            GlideImgManager.loadImage(context,data?.pictureUrl,mBackGroundImage)
        }
    }

}
