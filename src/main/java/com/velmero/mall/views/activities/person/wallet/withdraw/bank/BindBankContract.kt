package com.velmero.mall.views.activities.person.wallet.withdraw.bank

import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface BindBankContract {

    interface Present :MvpPresenter<View>{

        /**
         * Answers through View.showPayPasswordType, not through a return value.
         */
        fun checkPayPassword()

        /**
         * bind bank card
         */
        fun bindCard()

    }

    /**
     * Getters return raw field text, or null when the field is absent. All checks happen in the
     * presenter.
     */
    interface View: MvpView{

        /**
         * get real name
         */
        fun getRealName():String?

        /**
         * get id card
         */
        fun getIDCard():String?

        /**
         * get bank card number
         */
        fun getBankCard():String?

        /**
         *  get phone
         */
        fun getPhone():String?

        /**
         * get pay pwd
         */
        fun getPayPwd():String?


        fun showPayPasswordType(isSetPwd:Boolean)

        fun showSuccess(name :String)

    }

}
