/*
 * Shows a new-user gift bag page with two entries: one opens CouponActivityJ, and the other opens
 * a UMeng share panel for WeChat, WeChat Moments, QZone and QQ. Sharing needs a stored token;
 * without one, the user is sent to LoginActivityNew instead. The shared web page carries the
 * stored phone as its recommend parameter, and umShareListener reports the outcome with toasts.
 */
package com.velmero.mall.weex.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.activities.person.invoice.InvoiceContract
import com.velmero.mall.views.activities.person.invoice.InvoicePresenter
import com.velmero.mall.views.base.BackBaseActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.net.ActionBarRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewGiftbagActivityK :  BackBaseActivity<InvoiceContract.View, InvoicePresenter>()  , View.OnClickListener {
    /**
     * Shows a toast for success, for cancel, or with the error message; onStart does nothing.
     */
    private val umShareListener = object : UMShareListener {

        override fun onResult(platform: SHARE_MEDIA) {

            Toast.makeText(this@NewGiftbagActivityK, "分享成功", Toast.LENGTH_SHORT).show()

        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {

            Toast.makeText(this@NewGiftbagActivityK, t.message, Toast.LENGTH_SHORT).show()

        }

        override fun onCancel(platform: SHARE_MEDIA) {

            Toast.makeText(this@NewGiftbagActivityK, "取消分享", Toast.LENGTH_SHORT).show()

        }

        override fun onStart(share_media: SHARE_MEDIA) {}

    }

    override fun getChildPresent(): InvoicePresenter? {
        return InvoicePresenter(Injection.provideAppRepo(),  AndroidSchedulers.mainThread(),Schedulers.io())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
    }

    private fun initListener(){
        val new_giftbag_ll = findViewById<LinearLayout>(R.id.new_giftbag_ll)
        // The safe call skips wiring when the layout has no such view.
        new_giftbag_ll?.setOnClickListener(this)

        val new_giftbag_ll_2 = findViewById<LinearLayout>(R.id.new_giftbag_ll_2)
        new_giftbag_ll_2?.setOnClickListener(this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_new_giftbag
    }

    override fun onClick(v: View) {
        // Compares the clicked view with a fresh lookup of each id, and any other view is ignored.
        if (v == findViewById<LinearLayout>(R.id.new_giftbag_ll)){
            startActivity(Intent(this,CouponActivityJ::class.java))
        }else if (v == findViewById<LinearLayout>(R.id.new_giftbag_ll_2)){
            showShare()
        }
    }

    private fun showShare(){
        val token = SPUtils.getValue("token")
        // A null or blank token counts as logged out, and the return keeps the share panel from
        // opening.
        if (token == null || token.isBlank()){
            startActivity(Intent(this,LoginActivityNew::class.java))
            return
        }
        // The array order sets the platform order shown in the share panel.
        val shareNew:Array<SHARE_MEDIA> = arrayOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
        //创建网页分享对象
        val web =  UMWeb("http://share.example/v1/passport/register?recommend=${SPUtils.getValue("phone")}")
        //设置分享标题
        web.title = "鲜花商城送红包啦！"
        //设置网页图标
        web.setThumb(UMImage(this,R.mipmap.shareimage))
        //设置网页描述内容
        web.description = "1888元只是见面礼！分享好友注册得更多！"
        ActionBarRequest(this, false).onPrepareRequest()
        // The spread operator passes the array as the vararg display list.
        ShareAction(this).setDisplayList(*shareNew).withMedia(web).setCallback(umShareListener).open()
    }
}
