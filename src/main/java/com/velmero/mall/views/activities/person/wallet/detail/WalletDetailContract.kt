/*
 * Ties the wallet detail screen's view and presenter to the generic recycler contract, typed to
 * change records, and adds no members of its own.
 */
package com.velmero.mall.views.activities.person.wallet.detail

import com.velmero.mall.data.model.WalletDetailResponse
import com.velmero.mall.views.base.BaseRecyclerContract

interface WalletDetailContract {

    interface View : BaseRecyclerContract.View<WalletDetailResponse.ChangeDetail>

    interface Present : BaseRecyclerContract.Presenter<WalletDetailContract.View>
}
