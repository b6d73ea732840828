/*
 * Lets the user pick one of five rating rows and submit it for a product. Each row's click handler
 * stores a rating in mRatingNum and calls refreshSelectImage to move the selection marker. The
 * commit button asks the presenter to evaluate. The presenter reads the rating through
 * getEvalution and the product id through getProductId. On success the screen shows a toast and
 * closes.
 */
package com.velmero.mall.views.activities.person.order.evaluation

import android.view.View
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.views.base.BackBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_evaluate_layout.*

class EvaluateActivity : BackBaseActivity<EvaluateContract.View,EvaluatePresenter>(),EvaluateContract.View {

    override fun initView() {
        super.initView()
        setTitle("评价")
    }

    // 0 means no row has been tapped yet. Nothing prevents committing in that state, so
    // getEvalution then returns "0".
    private var mRatingNum:Int = 0
    override fun initData() {
        super.initData()
        // layout_1 is the highest rating (5), layout_5 the lowest (1)
        evaluate_layout_1?.setOnClickListener {
            mRatingNum = 5
            refreshSelectImage()
        }

        evaluate_layout_2?.setOnClickListener {
            mRatingNum = 4
            refreshSelectImage()
        }

        evaluate_layout_3?.setOnClickListener {
            mRatingNum = 3
            refreshSelectImage()
        }

        evaluate_layout_4?.setOnClickListener {
            mRatingNum = 2
            refreshSelectImage()
        }

        evaluate_layout_5?.setOnClickListener {
            mRatingNum = 1
            refreshSelectImage()
        }

        evaluate_btn_commit?.setOnClickListener {
            mPresenter?.evaluateProduct()
        }
    }

    // The rating is sent as text. For example, tapping evaluate_layout_2 stores 4, so this returns
    // "4".
    override fun getEvalution(): String = mRatingNum.toString()

    override fun showCommitSuccess() {
        showToast("评价成功")
        finish()
    }

    // Read from the receiver data on every call, and null if it is absent.
    override fun getProductId(): String? = mReceiverData?.getString("id")

    override fun getChildPresent(): EvaluatePresenter = EvaluatePresenter(Injection.provideAppRepo(),AndroidSchedulers.mainThread(),Schedulers.io())

    // All five markers are hidden first, so at most one is visible after each tap.
    private fun refreshSelectImage(){
        evaluate_layout_1_select_img?.visibility = View.GONE
        evaluate_layout_2_select_img?.visibility = View.GONE
        evaluate_layout_3_select_img?.visibility = View.GONE
        evaluate_layout_4_select_img?.visibility = View.GONE
        evaluate_layout_5_select_img?.visibility = View.GONE
        // The mapping is reversed: rating 5 marks layout_1, and rating 1 marks layout_5. A value
        // of 0 leaves every marker hidden.
        when(mRatingNum){
            5 -> evaluate_layout_1_select_img?.visibility = View.VISIBLE
            4 -> evaluate_layout_2_select_img?.visibility = View.VISIBLE
            3 -> evaluate_layout_3_select_img?.visibility = View.VISIBLE
            2 -> evaluate_layout_4_select_img?.visibility = View.VISIBLE
            1 -> evaluate_layout_5_select_img?.visibility = View.VISIBLE
            else -> {}
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_evaluate_layout

}
