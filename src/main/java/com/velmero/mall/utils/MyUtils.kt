/*
 * Small helpers for views and video: a click throttle, dp-to-pixel conversion, an APK download URL
 * built from a version, and two ways of pulling a still frame from a video URL. isFastClick keeps
 * the last call time in shared object state, so every caller throttles against the same clock.
 * createVideoThumbnail uses the platform retriever. getVideoBitmap uses the FFmpeg-based one,
 * prefers a frame near one second and shrinks wide frames.
 */
package com.velmero.mall.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import wseemann.media.FFmpegMediaMetadataRetriever

object MyUtils {

    private var lastClickTime: Long = 0
    private var MIN_CLICK_DELAY_TIME: Int = 1000

    /**
     * Returns true only when at least 1000 ms have passed since the previous call. It updates the
     * time even when it returns false, so steady taps keep extending the block. For calls at 0,
     * 600 and 1700 ms the results are true, false and true.
     */
    fun isFastClick(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        lastClickTime = currentClickTime
        return flag
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, so 10 dp at
        // density 2.75 gives 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据版本号获取货上传的新版本APK下载地址
     */
    fun getDownloadApkUrl(context: Context?, version: String?): String {
        // The base is the mall.server system property followed by "apk/" when that property is
        // set, and a fixed base otherwise. Version 1.2 ends in app_flower_mall_1.2.apk.
        return (System.getProperty("mall.server")?.let { it + "apk/" } ?: "https://cdn.example/") + "app_flower_mall_" + version + ".apk"
    }

    fun createVideoThumbnail(url: String?, width: Int, height: Int): Bitmap? {
        if (url == null || url.isEmpty()) {
            return null
        }
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            // The overload that takes a header map is the one meant for remote URLs.
            retriever.setDataSource(url, HashMap<String, String>())
            bitmap = retriever.getFrameAtTime()
        } catch (ex: RuntimeException) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release()
            } catch (ex: RuntimeException) {
                // Ignore failures while cleaning up.
            }

        }

        return bitmap
    }

    /**
     * 在系统中找不到封面的情况下，自己抽取
     */
    fun getVideoBitmap(url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        val ffmpegMediaMetadataRetriever = FFmpegMediaMetadataRetriever()
        try {

            ffmpegMediaMetadataRetriever.setDataSource(url)
            bitmap =
                ffmpegMediaMetadataRetriever.getFrameAtTime()
            // A null first frame is returned at once, and finally still releases the retriever.
            if (bitmap == null) {
                return bitmap
            }
            try {
                val ratio: Long = 1000000
                // 1 000 000 microseconds is one second, and OPTION_CLOSEST_SYNC takes the nearest
                // key frame. If this gives null, the first frame is kept.
                val bmp = ffmpegMediaMetadataRetriever.getFrameAtTime(
                    ratio,
                    FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC
                )
                if (bmp != null) {
                    bitmap = bmp
                }
                // For example, a 1280-pixel-wide frame is scaled and center-cropped to 640x480.
                if (bitmap!!.width > 640) {
                    // Center-crops to 640x480. OPTIONS_RECYCLE_INPUT recycles the uncropped
                    // bitmap.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                }
                return bitmap
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {

            ffmpegMediaMetadataRetriever.release()

        }
        return bitmap
    }
}
