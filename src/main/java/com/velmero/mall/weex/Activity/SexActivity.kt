/*
 * Lets the user pick a gender from two rows and hands the choice back to the calling activity.
 * Tapping a row sets sex and swaps the round and round_select icons. The "完成" button in the title
 * bar returns sex in a "sex" extra with RESULT_OK, while the back area finishes without setting a
 * result.
 */
package com.velmero.mall.weex.Activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.views.activities.person.info.PersonInfoActivity
import com.velmero.mall.views.activities.person.invoice.InvoiceContract
import com.velmero.mall.views.activities.person.invoice.InvoicePresenter
import com.velmero.mall.views.base.BackBaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SexActivity : BackBaseActivity<InvoiceContract.View, InvoicePresenter>() {

    /**
     * The default value, so pressing done without tapping a row returns "男".
     */
    private var sex = "男"

    override fun getLayoutID(): Int {
        return R.layout.activity_sex
    }

    override fun getChildPresent(): InvoicePresenter? {
        return InvoicePresenter(Injection.provideAppRepo(),  AndroidSchedulers.mainThread(),Schedulers.io())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_text)?.text = "性别"
        findViewById<TextView>(R.id.right_txt)?.text = "完成"
        findViewById<TextView>(R.id.right_txt)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_txt)?.setOnClickListener{
            // The intent only carries the extra: setResult hands it to the activity that started
            // this one for a result, and PersonInfoActivity is not started.
            val intent = Intent(this,PersonInfoActivity::class.java)
            intent.putExtra("sex",sex)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        val backLayout = findViewById<LinearLayout>(R.id.title_back_layout)
        backLayout?.setOnClickListener{
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish()
        }

    }

    fun initListener(){
        val manRl = findViewById<RelativeLayout>(R.id.man_rl)
        manRl?.setOnClickListener{
            sex = "男"
            // Each row selects its own icon and clears the other, so only one choice shows as
            // selected.
            findViewById<ImageView>(R.id.man_iv).setImageResource(R.drawable.round_select)
            findViewById<ImageView>(R.id.woman_iv).setImageResource(R.drawable.round)
        }

        val womanRl = findViewById<RelativeLayout>(R.id.woman_rl)
        womanRl.setOnClickListener{
            sex = "女"
            findViewById<ImageView>(R.id.man_iv).setImageResource(R.drawable.round)
            findViewById<ImageView>(R.id.woman_iv).setImageResource(R.drawable.round_select)
        }
    }
}
