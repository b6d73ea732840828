/*
 * Builds an e-invoice request screen. initData takes the order ids and amount from mReceiverData
 * and shows the amount. The commit button asks the presenter to apply. The presenter then reads
 * each invoice field back through the getters. On success, a dialog's button calls
 * AppManager.finishAllOtherRemoves, and initView registered this activity through AddOtherRemove.
 */
package com.velmero.mall.views.activities.person.invoice.apply

import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.extension.keepDouble2Dot
import com.velmero.mall.utils.AppManager
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.CallBackDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_apply_invoice_layout.*

class ApplyInvoiceActivity : BackBaseActivity<ApplyInvoiceContract.View,ApplyInvoicePresenter>(),ApplyInvoiceContract.View{

    override fun initView() {
        super.initView()
        setTitle("开具电子发票")
        AppManager.addOtherRemove(this)
    }

    // Set once in initData from the "id" entry. It stays null when no receiver data arrived.
    private var mOrderIds:String?=null
    override fun initData() {
        super.initData()
        mOrderIds = mReceiverData?.getString("id")
        val money = mReceiverData?.getDouble("money")
        // If the receiver data is missing, money is null and the text is cleared. Otherwise the
        // amount is formatted through keepDouble2Dot.
        invoice_money_txt?.text = money?.keepDouble2Dot()?.toString()
        invoice_btn_commit?.setOnClickListener {
            // No values are passed here. The presenter pulls them through the getters below.
            mPresenter?.applyInvoice()
        }
    }

    override fun getOrderIds(): String? {
        return mOrderIds
    }

    // Each getter reads its field when called. It gives null only when the view is absent, and an
    // empty string for a blank field.
    override fun getHeaderType(): String?  = invoice_type_edit?.text?.toString()

    override fun getTaxNum(): String? = invoice_tax_eidt?.text?.toString()

    override fun getHeaderName(): String? = invoice_edit?.text?.toString()

    override fun getContent(): String? = invoice_content_edit?.text?.toString()

    override fun getBankInfo(): String? = invoice_bank_edit?.text?.toString()

    override fun getEmail(): String? = invoice_email_edit?.text?.toString()

    override fun getAddressAndPhone(): String? = invoice_address_edit?.text?.toString()

    override fun getRemark(): String? = invoice_remark_edit?.text?.toString()

    override fun showApplySuccess() {
        CallBackDialog.Builder()
                .setStatus(1)
                .setMsg("申请成功，请查收邮件")
                .setOnBtnClick("确定",{
                    // This runs only when the dialog's button is pressed, not when the dialog is
                    // shown.
                    AppManager.finishAllOtherRemoves()
                })
                .creat()
                .show(fragmentManager,"invoice")
    }

    // The presenter gets the app repository, the main-thread scheduler and the io scheduler.
    override fun getChildPresent(): ApplyInvoicePresenter = ApplyInvoicePresenter(Injection.provideAppRepo(),AndroidSchedulers.mainThread(),Schedulers.io())

    override fun getLayoutID(): Int = R.layout.activity_apply_invoice_layout

}
