/*
 * Lists the user's bank cards and either just shows them or, when opened with type 1, returns the
 * tapped card to the caller. The presenter loads the cards through queryBanks and pushes them back
 * through showBankList into the adapter. The add button opens the bind-card screen. When the
 * activity resumes, it reloads the list if the shared Constants.bank_need_refresh flag is set.
 */
package com.velmero.mall.views.activities.bank

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager

import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.views.adapter.BankAdapter
import com.velmero.mall.views.base.BackBaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_bank_layout.*

class BankActivity : BackBaseActivity<BankContract.View, BankPresent>(), BankContract.View {
    private var mAdapter: BankAdapter? = null
    override fun getChildPresent(): BankPresent {
        return BankPresent(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_bank_layout
    }

    override fun initData() {
        super.initData()
        // type is null when no bundle was received, which takes the plain display branch like any
        // value other than 1.
        val type = mReceiverData?.getInt("type")
        mAdapter = BankAdapter()
        bank_recycler?.layoutManager = LinearLayoutManager(this)
        bank_recycler?.adapter = mAdapter
        if (type != 1) {
            setTitle("银行卡")
        } else {
            setTitle("选择银行卡")
            // In pick mode a tap returns the whole Bank object under card_num with RESULT_OK and
            // closes the screen; the cast requires the adapter to hold Bank items.
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                val bank = adapter.getItem(position) as BankCardListResponse.Bank
                val intent = Intent()
                intent.putExtra("card_num", bank)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        bank_btn_add?.setOnClickListener {
            // Reuses the outgoing bundle, setting type 2 for the bind-card screen.
            mDeliveryData?.putInt("type", 2)
            NavigationManager.goToBindCardActivity(this, mDeliveryData)
        }
        mPresenter?.queryBanks()
    }

    override fun showBankList(list: List<BankCardListResponse.Bank>) {
        mAdapter?.setNewData(list)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the request, so one change triggers exactly one reload.
        if (Constants.bank_need_refresh) {
            Constants.bank_need_refresh = false
            mPresenter?.queryBanks()
        }
    }
}
