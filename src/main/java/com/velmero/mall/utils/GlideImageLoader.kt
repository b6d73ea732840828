/*
 * Supplies banner slides. createImageView builds either a bare ImageView or an inflated layout
 * depending on type, and displayImage loads the path into whichever view it receives. Inside the
 * inflated layout, a Picture whose fileType is 0 is loaded as an image. Any other fileType only
 * shows the play button, and only when it has a URL, with nothing loaded into the image. Any other
 * path goes straight to Glide.
 */
package com.velmero.mall.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.velmero.mall.R
import com.velmero.mall.data.model.ProductListResponse
import com.youth.banner.loader.ImageLoaderInterface

class GlideImageLoader(val type: Int = 0) : ImageLoaderInterface<View> {

    /**
     * Set from type in init, where 0 selects the plain ImageView and any other value selects the
     * inflated layout.
     */
    private var mType = 0

    init {
        mType = type
    }

    override fun displayImage(context: Context, path: Any?, imageView: View?) {
        if (imageView is RelativeLayout) {
            val bannerImg = imageView.findViewById<ImageView>(R.id.banner_img)
            val bannerPlay = imageView.findViewById<ImageView>(R.id.banner_play_btn)

            if (path is ProductListResponse.Picture) {
                if (path.fileType == 0) {
                    Glide.with(context)
                        .load(path.pictureUrl)
                        .into(bannerImg)
                } else {
                    if (path.pictureUrl != null) {
                        bannerPlay.visibility = View.VISIBLE
                    }
                }
            } else {
                // Paths that are not a Picture, such as a plain URL string, are loaded into the
                // inner image unchanged.
                Glide.with(context)
                    .load(path)
                    .into(bannerImg)
            }

        } else if (imageView is ImageView) {
            Glide.with(context)
                .load(path)
                .into(imageView)
        }
    }

    override fun createImageView(context: Context?): View {
        return if (mType == 0) {
            ImageView(context)
        } else {
            LayoutInflater.from(context).inflate(R.layout.banner_view_layout, null)
        }
    }

    private fun getBitmap(path: String): Bitmap {
        val media = MediaMetadataRetriever()
        // Asks for the frame at 1 microsecond and releases the retriever before returning.
        media.setDataSource(path)
        val frameAtTime = media.getFrameAtTime(1) //获得视频第一帧的Bitmap对象
        media.release()
        return frameAtTime
    }

}
