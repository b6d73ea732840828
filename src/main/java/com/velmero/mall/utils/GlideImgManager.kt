package com.velmero.mall.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Glide loads into an ImageView: plain, with placeholder/error pictures, circular, or with round
 * corners (radius in pixels; 0 gives square corners). A null ImageView loads nothing.
 */
object GlideImgManager {

    fun loadImage(context: Context?, url: String?, iv: ImageView?) {
        if (iv != null) Glide.with(context ?: iv.context).load(url).into(iv)
    }

    fun loadImage(context: Context?, url: String?, placeholder: Int, error: Int, iv: ImageView?) {
        if (iv != null) Glide.with(context ?: iv.context).load(url).apply(RequestOptions().placeholder(placeholder).error(error)).into(iv)
    }

    /** src is a URL String or a File. */
    fun loadCircleImage(context: Context?, src: Any?, iv: ImageView?) {
        if (iv != null) Glide.with(context ?: iv.context).load(src).apply(RequestOptions.circleCropTransform()).into(iv)
    }

    fun loadRoundCornerImage(context: Context?, url: String?, radius: Int, iv: ImageView?) {
        if (iv != null) Glide.with(context ?: iv.context).load(url)
                .apply(if (radius > 0) RequestOptions.bitmapTransform(RoundedCorners(radius)) else RequestOptions()).into(iv)
    }
}
