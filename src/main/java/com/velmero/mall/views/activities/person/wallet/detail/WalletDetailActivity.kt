/*
 * Shows the wallet change records in a vertical list by handing a presenter, an adapter and a
 * layout manager to the shared recycler base activity. The adapter is built over mDatas, so it
 * renders whatever records the base class puts into that list.
 */
package com.velmero.mall.views.activities.person.wallet.detail

import android.support.v7.widget.LinearLayoutManager
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.WalletDetailResponse
import com.velmero.mall.views.base.BaseRecyclerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 钱包明细
 */
class WalletDetailActivity : BaseRecyclerActivity<WalletDetailResponse.ChangeDetail,
        WalletDetailResponse, WalletDetailContract.View, WalletDetailPresenter>(),
        WalletDetailContract.View {

    override fun initView() {
        super.initView()
        setTitle("零钱明细")
    }

    override fun getChildPresent(): WalletDetailPresenter {
        // Repository calls are subscribed on the IO scheduler and their results delivered on the
        // Android main thread. The argument order is repository, main scheduler, background
        // scheduler.
        return WalletDetailPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getChildAdapter(): WalletDetailAdapter {
        return WalletDetailAdapter(mDatas)
    }

    override fun getChildLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(this)
    }
}
