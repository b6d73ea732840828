/*
 * Shows a paged list of comments for the goods whose id arrives in the intent extra "id". onCreate
 * sets up the DataManager, the subscription holder, the loading dialog and the adapter, then asks
 * for page 1. Pull-to-refresh sets mPage back to 1, and load-more increments it before requesting
 * the next page. commentsDetails runs each request on the io scheduler and handles the result on
 * the main thread. When a response arrives, onNext reads mPage to decide whether to replace the
 * list or append to it.
 */
package com.velmero.mall.weex.Activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.views.activities.person.invoice.InvoiceContract
import com.velmero.mall.views.activities.person.invoice.InvoicePresenter
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.widgets.loading.LoadingDialog
import com.velmero.mall.weex.Adapter.CommentDetailsAdapter
import com.velmero.mall.weex.bean.CommentsDetailsBean
import com.velmero.mall.weex.retrofit.DataManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_goods_comment.*

import rx.Observer
import rx.subscriptions.CompositeSubscription

class GoodsCommentActivity : BaseActivity<InvoiceContract.View, InvoicePresenter>() {

    /**
     * Collects every comment-request subscription. It is created in onCreate before the first
     * request; while it is null, commentsDetails sends nothing because of the ?.apply.
     */
    private var mCompositeSubscription: CompositeSubscription? = null
    private var manager: DataManager? = null
    private var adapter: CommentDetailsAdapter? = null
    /**
     * Current page. onNext reads it when a response arrives: 1 replaces the adapter data and
     * anything higher appends. After two load-mores it is 3, and the request sends pageIndex "3".
     */
    private var mPage: Int = 1
    private var goodsId: String? = null


    override fun getChildPresent(): InvoicePresenter? {
        return InvoicePresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    private var dialog: LoadingDialog? = null
    private fun commentsDetails(productId: String, pageIndex: String, pageSize: String) {
        mCompositeSubscription?.apply {
            // The fully qualified rx.* schedulers are RxJava 1, matching rx.Observer and
            // CompositeSubscription; the imported io.reactivex schedulers are only used to build
            // the presenter.
            add(manager?.ManagergetComments(productId, pageIndex, pageSize)?.subscribeOn(rx.schedulers.Schedulers.io())?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    ?.subscribe(object : Observer<CommentsDetailsBean> {
                        override fun onCompleted() {
                            //请求完成，隐藏加载面板
                            dialog?.dismiss()
                        }

                        override fun onError(e: Throwable) {
                            // Dismisses the loading dialog and shows a short failure toast; the
                            // list is left unchanged.
                            e.printStackTrace()
                            dialog?.dismiss()
                            Toast.makeText(this@GoodsCommentActivity, "请求失败", Toast.LENGTH_SHORT).show()
                        }

                        override fun onNext(bean: CommentsDetailsBean?) {

                            bean?.apply {
                                // Only status 2000 puts data into the list; any other status shows
                                // the server's message instead.
                                if (status == 2000) {
                                    if (mPage == 1) {
                                        adapter?.setNewData(data.list)
                                    } else {
                                        adapter?.addData(data.list)
                                    }
                                } else {
                                    Toast.makeText(this@GoodsCommentActivity, message, Toast.LENGTH_SHORT).show()
                                }
                            } ?: let {

                                Toast.makeText(this@GoodsCommentActivity, "操作失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }));
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        manager = DataManager(this)

        mCompositeSubscription = CompositeSubscription()

        //加载面板
        dialog = LoadingDialog(this)

        title_text?.setText("全部评论")

        goodsId = intent.getStringExtra("id")

        goods_comment_rv?.layoutManager = LinearLayoutManager(this)

        adapter = CommentDetailsAdapter(R.layout.goods_comment_item, null)
        goods_comment_rv?.adapter = adapter

        // goodsId!! throws if the intent has no "id" extra; the same holds in both listeners
        // below.
        commentsDetails(goodsId!!, "1", "10")

        common_refresh.setOnRefreshListener {
            common_refresh.finishRefresh(2000)
            // Reset before the request so the response replaces the list rather than appending to
            // it.
            mPage = 1;
            commentsDetails(goodsId!!, "1", "10")


        }

        common_refresh.setOnLoadmoreListener {
            common_refresh.finishLoadmore(2000);
            // Incremented before the request, so with mPage 1 the call asks for pageIndex "2" and
            // the results are appended.
            mPage++

            commentsDetails(goodsId!!, mPage.toString(), "10")
        }

        title_back_layout.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_goods_comment
    }
}
