/*
 * Lists the products of one order so the user can attach up to eight pictures to each, then
 * uploads every picture to Qiniu and posts the review entries as JSON. onCreate builds one
 * CommentBean per order item from the "json" extra and fetches the upload token. onActivityResult
 * adds picked images to the row last tapped, tracked by location. On confirm, requestNum counts
 * the pictures and each upload callback adds its key to its bean and raises frequency. When the
 * two match, addProductComment sends the beans, and a success status closes the screen.
 */
package com.velmero.mall.weex.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.data.model.QiNiuTokenResponse
import com.velmero.mall.utils.LogUtils
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.activities.person.invoice.InvoiceContract
import com.velmero.mall.views.activities.person.invoice.InvoicePresenter
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.loading.LoadingDialog
import com.velmero.mall.weex.Adapter.CommentAdapter
import com.velmero.mall.weex.bean.CommentBean
import com.velmero.mall.weex.retrofit.DataManager
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONObject

import rx.Observer
import rx.subscriptions.CompositeSubscription

class CommentActivity : BackBaseActivity<InvoiceContract.View, InvoicePresenter>() {
    private var commentAdapter: CommentAdapter? = null
    /**
     * Holds only the latest picker result; it is cleared and refilled on each result before being
     * copied into a row.
     */
    private val mSelectList: ArrayList<LocalMedia> = ArrayList()
    private var dialog: LoadingDialog? = null
    /**
     * Set only by qiniuUploadToken when the status is SUCCESS; it is passed as is to every upload.
     */
    private var mToken: String? = null
    private var manager: DataManager? = null
    private var mCompositeSubscription: CompositeSubscription? = null
    /**
     * Number of pictures to upload in the current confirm attempt; reset on each click.
     */
    private var requestNum = 0
    /**
     * Number of successful uploads so far in this attempt; the review is posted only when it
     * equals requestNum.
     */
    private var frequency = 0
    /**
     * The adapter's list taken at confirm time; upload callbacks write keys into these beans by
     * index.
     */
    private var adapterData: ArrayList<CommentBean>? = null

    /**
     * One bean per order item, in orderSubData order, so row i is matched to productId i on
     * confirm.
     */
    private val mList = ArrayList<CommentBean>()

    override fun getLayoutID(): Int {
        return R.layout.activity_comment
    }

    override fun getChildPresent(): InvoicePresenter {
        return InvoicePresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.title_text)?.text="发表评论"
        findViewById<LinearLayout>(R.id.title_back_layout)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Runs before the adapter is built so mList is already filled, and before qiniuUploadToken
        // so manager exists.
        commentinit()
        commentAdapter = CommentAdapter(this)
        commentAdapter?.setSelectList(mList)
        findViewById<ListView>(R.id.comment_list)?.setAdapter(commentAdapter)
        commentAdapter?.setsubClickListener(object : CommentAdapter.SubClickListener {
            override fun OntopicClickListener(listposition: Int) {
                // Remembers the tapped row so onActivityResult knows which bean receives the
                // pictures; it starts at row 0.
                location = listposition
            }
        })
        // The token is fetched once when the screen opens and reused for every upload.
        qiniuUploadToken()
    }

    private var orderNo: String? = null
    private var location:Int? = 0

    fun commentinit(){
        manager= DataManager(this)
        mCompositeSubscription= CompositeSubscription()
        dialog=LoadingDialog(this)
        val info = Gson().fromJson(intent.getStringExtra("json"), OrderListResponse.OrderListInfo::class.java)
        orderNo=intent.getStringExtra("orderNo")
        // An empty orderSubData gives the empty range 0..-1, so no rows are added; a null one
        // throws on the !!.
        for (i: Int in 0..info.orderSubData?.size!! - 1) {
            val commentBean=CommentBean()
            commentBean.imagePath = info.orderSubData.get(i).pic
            mList.add(commentBean)
        }

        findViewById<LinearLayout>(R.id.title_back_layout)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.title_text)?.text="发表评论"
        findViewById<TextView>(R.id.right_txt)?.text="确定"
        findViewById<TextView>(R.id.right_txt)?.visibility= View.VISIBLE
        findViewById<TextView>(R.id.right_txt)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Counters restart so an earlier, partly failed attempt cannot add to this one.
                requestNum = 0
                frequency = 0
                dialog?.show()
                adapterData=commentAdapter?.getSelectList()
                try {
                    // A null path throws here. The catch below shows a toast and closes the
                    // dialog. A line without pictures counts as none.
                    for (i:Int in 0.. adapterData?.size!!-1) {
                        // Copies productId by position, relying on the adapter list and
                        // orderSubData sharing the same order.
                        adapterData!![i].productId=info.orderSubData.get(i).productId
                        // Each attempt uploads all of the line's pictures again and rebuilds its keys.
                        adapterData!![i].pic=null
                        requestNum+=adapterData?.get(i)?.list?.size ?: 0
                        for (j: Int in 0..(adapterData?.get(i)?.list?.size ?: 0) - 1) {
                                // Both indexes go into the upload so its callback can find the
                                // bean and build a distinct file name.
                                uploadImage2Qiniu(adapterData?.get(i)?.list?.get(j)?.path!!,i,j)
                        }
                    }
                    // With nothing to upload, the review is sent at once.
                    if (requestNum == 0) addProductComment(Gson().toJson(adapterData))
                }catch (e:Exception){
                    Toast.makeText(this@CommentActivity,"操作异常",Toast.LENGTH_SHORT).show()
                    dialog?.dismiss()
                }

            }
        })
    }


    /**
     * Uploads one local image to Qiniu using the fetched token, and records the returned key on
     * the bean at index num. index is the image's place in that bean's list.
     */
    fun uploadImage2Qiniu(filepath: String, num:Int, index:Int) {
            val uploadManager = UploadManager()
            val time = System.currentTimeMillis()
            //图片上传到七牛云的名字格式
            val fileName = "icon_comment_" + SPUtils.getValue("phone") + "_" + time + "_" + num + "_" + index
            uploadManager.put(filepath, fileName, mToken, object : UpCompletionHandler {
                override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                    //图片上传到七牛云的结果
                if (info.isOK) {
                    //成功了
                        adapterData?.get(num)?.pic= if(adapterData?.get(num)?.pic!=null) adapterData?.get(num)?.pic!! else ""
                        if (adapterData?.get(num) != null)adapterData?.get(num)?.pic=adapterData?.get(num)?.pic!!+"|"+key
                        frequency++
                        if (requestNum==frequency){
                            // Drop the leading separator from every bean's picture keys
                            adapterData?.forEach { bean ->
                                if (bean?.pic?.startsWith("|") == true) bean.pic = bean.pic?.substring(1)
                            }
                            addProductComment(Gson().toJson(adapterData))
                        }

                    } else {
                        // A failed upload does not raise frequency, so this attempt never reaches
                        // the post; the user must confirm again.
                        dialog?.dismiss()
                        LogUtils.e("uploadImage2Qiniu", info.error.toString())

                    }
                }
            }, null)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending token and comment requests; Qiniu upload callbacks are not part of this
        // subscription.
        mCompositeSubscription?.unsubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result for request code 188.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            mSelectList?.clear()
            mSelectList?.addAll(PictureSelector.obtainMultipleResult(data))
            //处理数据

            if (mList[location!!].list== null){
                mList[location!!].list=ArrayList<LocalMedia>()

            }
            // Keeps a row at eight pictures: with 6 already there and 5 picked, the loop runs 0..1
            // and adds the first two.
            if (mList[location!!].list.size +mSelectList.size>8){
                for (num in 0..8-mList[location!!].list.size-1){
                    mList[location!!].list.add(mSelectList.get(num))
                }
            }else{
                mList[location!!].list.addAll(mSelectList)
            }
            // Passes the list back and refreshes so the new thumbnails show.
            commentAdapter?.setSelectList(mList)
            commentAdapter?.notifyDataSetChanged()

        }
    }

    private fun qiniuUploadToken(){
        // The request runs on the io scheduler and reports on the main thread; each ending closes
        // the loading dialog.
        mCompositeSubscription?.add(manager?.ManagergetqiniuUploadToken()?.subscribeOn(rx.schedulers.Schedulers.io())?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())?.subscribe(object : Observer<QiNiuTokenResponse> {

            override fun onCompleted() {
                dialog?.dismiss()
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                dialog?.dismiss()
                Toast.makeText(this@CommentActivity, "请求失败", Toast.LENGTH_SHORT).show()
            }

            override fun onNext(bean: QiNiuTokenResponse?) {
                if(bean != null){
                    // Any other status leaves mToken unchanged and shows no message.
                    if (Constants.ResponseCode.SUCCESS == bean.status) {
                        mToken= bean.data
                    }

                }else{
                    Toast.makeText(this@CommentActivity, "操作失败", Toast.LENGTH_SHORT).show()
                }

            }
        }))
    }

    private fun addProductComment(data:String) {
    // Sends the serialized beans with the order number taken from the intent.
    mCompositeSubscription?.add(manager?.ManagerAddProductComment(data, orderNo)?.subscribeOn(rx.schedulers.Schedulers.io())?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())?.subscribe(object : Observer<QiNiuTokenResponse> {

        override fun onCompleted() {
            dialog?.dismiss()
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            dialog?.dismiss()
            Toast.makeText(this@CommentActivity, "请求失败", Toast.LENGTH_SHORT).show()
        }

        override fun onNext(bean: QiNiuTokenResponse?) {
            if (bean != null) {
                if (Constants.ResponseCode.SUCCESS == bean.status) {
                    // Only a SUCCESS status closes the screen; otherwise the server's message is
                    // shown.
                    finish()
                } else {
                    Toast.makeText(this@CommentActivity, bean?.message, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@CommentActivity, "操作失败", Toast.LENGTH_SHORT).show()
            }

        }
    }))
}


}
