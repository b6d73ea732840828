/*
 * Routes screen changes through one object. Each public goTo method picks a target activity and
 * one of the private launch helpers. Those helpers build an explicit Intent, may set flags, and
 * attach at most one payload under the shared key "extra_key". They then start the activity on top
 * (overlay), start it and call AppManager.finishActivity() (forward), or start it for a result
 * with a request code. The receiving screen reads the payload back with getParcelableExtra, so
 * both sides must agree on that key and on the payload type; a Bundle travels as one nested extra
 * because Bundle implements Parcelable.
 */
package com.velmero.mall

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.velmero.mall.utils.AppManager
import com.velmero.mall.views.activities.GuideActivity
import com.velmero.mall.views.activities.StartNavigationActivity
import com.velmero.mall.views.activities.bank.BankActivity
import com.velmero.mall.views.activities.classify.ClassifyActivity
import com.velmero.mall.views.activities.flowers.FlowerActivity
import com.velmero.mall.views.activities.main.MainActivity
import com.velmero.mall.views.activities.map.MapActivity
import com.velmero.mall.views.activities.pay.PayActivity
import com.velmero.mall.views.activities.person.address.add.AddAddressActivity
import com.velmero.mall.views.activities.person.coupon.CouponActivity
import com.velmero.mall.views.activities.person.info.PersonInfoActivity
import com.velmero.mall.views.activities.person.invoice.InvoiceActivity
import com.velmero.mall.views.activities.person.invoice.apply.ApplyInvoiceActivity
import com.velmero.mall.views.activities.person.order.OrderActivity
import com.velmero.mall.views.activities.person.order.evaluation.EvaluateActivity
import com.velmero.mall.views.activities.person.wallet.WalletActivity
import com.velmero.mall.views.activities.person.wallet.detail.WalletDetailActivity
import com.velmero.mall.views.activities.person.wallet.password.PayPasswordActivity
import com.velmero.mall.views.activities.person.wallet.password.find.FindPasswordActivity
import com.velmero.mall.views.activities.person.wallet.topup.TopUpActivity
import com.velmero.mall.views.activities.person.wallet.withdraw.WithdrawActivity
import com.velmero.mall.views.activities.person.wallet.withdraw.bank.BindBankActivity
import com.velmero.mall.views.activities.person.wallet.withdraw.bank.BindBankResultActivity
import com.velmero.mall.views.activities.scan.buy.ScanGoodsActivity
import com.velmero.mall.views.activities.scan.pay.ScanPayActivity
import com.velmero.mall.views.activities.search.SearchActivity
import com.velmero.mall.views.activities.shop.ShopActivityNew
import com.velmero.mall.views.activities.web.WebActivity
import com.velmero.mall.weex.Activity.LoginActivityNew
import com.velmero.mall.weex.Activity.ManagerAddressActivityNew
import java.io.Serializable

/**
 * 功能：界面跳转工具
 **/
object NavigationManager {

    //====================================通用跳转==================================================


    /**
     * 取出跳转时携带的参数
     */
    fun <T> getParcelableExtra(activity: Activity?): T? {
        // Returns null when the activity, its intent, or the "extra_key" extra is missing. The
        // cast to T is unchecked because T is erased at runtime, so a payload of another type
        // passes through here and only fails where the caller first uses it as T.
        return (if (activity != null && activity.intent != null) {
            activity.intent.getParcelableExtra<Parcelable>("extra_key")
        } else {
            null
        }) as? T
    }


    /**
     * Flags go through setFlags, so a negative value keeps the new Intent's default flags. The
     * payload is attached only when it is non-null, and the calling screen stays on the back stack
     * below the new one.
     */
    private fun overlay(
            context: Context?,
            targetClazz: Class<out Activity>,
            flags: Int,
            parcelable: Parcelable?
    ) {
        val intent = Intent(context, targetClazz)
        setFlags(intent, flags)
        putParcelableExtra(intent, parcelable)
        context?.startActivity(intent)
    }

    //仅仅提供该方法给需要使用Bundle类型的地方
    private fun overlay(context: Context?, targetClazz: Class<out Activity>, parcelable: Parcelable?) {
        // Same as the flagged overload but leaves flags untouched. Every goTo method that passes a
        // Bundle? and opens on top resolves to this overload, because Bundle implements Parcelable
        // and not Serializable.
        val intent = Intent(context, targetClazz)
        putParcelableExtra(intent, parcelable)
        context?.startActivity(intent)
    }

    private fun overlay(
            context: Context?,
            targetClazz: Class<out Activity>,
            serializable: Serializable?
    ) {
        // Serializable payloads share the same "extra_key" as Parcelable ones, so the receiving
        // screen must read this one as a Serializable rather than through getParcelableExtra.
        val intent = Intent(context, targetClazz)
        putSerializableExtra(intent, serializable)
        context?.startActivity(intent)
    }

    /**
     * 介绍：
     * 打开跳转
     * @param context
     * @param targetClazz
     */
    private fun overlay(context: Context?, targetClazz: Class<out Activity>) {
        // No extras and no flags. The goTo methods that take only a context, such as the guide,
        // scan, wallet, search and map entries, open their screens through this overload.
        val intent = Intent(context, targetClazz)
        context?.startActivity(intent)
    }

    private fun forward(
            context: Context?,
            targetClazz: Class<out Activity>,
            flags: Int,
            parcelable: Parcelable?
    ) {
        // The payload is written with putExtra directly instead of through putParcelableExtra, so
        // the null check in that helper does not apply on this path.
        val intent = Intent(context, targetClazz)
        setFlags(intent, flags)
        intent.putExtra("extra_key", parcelable)
        context?.startActivity(intent)
        // AppManager.finishActivity() runs after startActivity and runs even when context was
        // null, since only the start call is null-guarded.
        AppManager.finishActivity()
    }

    /**
     * 介绍：
     * 打开跳转，关闭当前页面
     * @param context
     * @param targetClazz
     */
    private fun forward(context: Context?, targetClazz: Class<out Activity>, parcelable: Parcelable?
    ) {
        val intent = Intent(context, targetClazz)
        putParcelableExtra(intent, parcelable)
        context?.startActivity(intent)
        AppManager.finishActivity()
    }

    /**
     * 介绍：
     * 打开跳转，关闭当前页面
     * @param context
     * @param targetClazz
     */
    private fun forward(
            context: Context?,
            targetClazz: Class<out Activity>,
            serializable: Serializable?
    ) {
        val intent = Intent(context, targetClazz)
        putSerializableExtra(intent, serializable)
        context?.startActivity(intent)
        AppManager.finishActivity()
    }

    /**
     * 介绍：
     * 打开跳转，关闭当前页面
     * @param context
     * @param targetClazz
     */
    private fun forward(context: Context?, targetClazz: Class<out Activity>) {
        val intent = Intent(context, targetClazz)
        context?.startActivity(intent)
        AppManager.finishActivity()
    }

    /**
     * 介绍：
     * 打开跳转
     * @param context
     * @param targetClazz
     */
    private fun startForResult(context: Context?, targetClazz: Class<out Activity>, requestCode: Int) {
        // The context must be an Activity. For any other Context, or for null, the safe cast
        // yields null and nothing is started, with no error raised. The reply reaches that
        // activity's onActivityResult tagged with requestCode.
        val intent = Intent(context, targetClazz)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    private fun fragmentStartforResult(
            fragment: Fragment,
            targetClazz: Class<out Activity>,
            requestCode: Int) {
        // The reply is delivered to the fragment's onActivityResult rather than to its host
        // activity's. fragment.activity supplies the context for the Intent.
        fragment.startActivityForResult(Intent(fragment.activity, targetClazz), requestCode)
    }

    private fun fragmentStartforResult(
            fragment: Fragment?,
            targetClazz: Class<out Activity>,
            requestCode: Int,
            parcelable: Parcelable?
    ) {
        // Both the fragment and its activity may be null here. When the fragment is null, the
        // intent is still built but the start call is skipped.
        val intent = Intent(fragment?.activity, targetClazz)
        putParcelableExtra(intent, parcelable)
        fragment?.startActivityForResult(intent, requestCode)
    }

    private fun startForResult(
            context: Context?,
            targetClazz: Class<out Activity>,
            requestCode: Int,
            parcelable: Parcelable?
    ) {
        // This is the path for every goTo method that expects a reply: pay, address management,
        // pay password, coupon, bank and the Bundle login entry. Each passes a request code from
        // Constants, or 10006 for login, and the calling activity has to match that code in
        // onActivityResult.
        val intent = Intent(context, targetClazz)
        putParcelableExtra(intent, parcelable)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    private fun setResult(
            context: Context?,
            targetClazz: Class<out Activity>,
            flags: Int,
            parcelable: Parcelable?
    ) {
        // One flags value serves twice: as the result code handed back and, when non-negative, as
        // the Intent's flags. For example, Activity.RESULT_OK is -1, so setFlags skips it and the
        // caller sees result code -1. RESULT_CANCELED is 0, so it also sets the Intent flags to 0.
        val intent = Intent(context, targetClazz)
        setFlags(intent, flags)
        putParcelableExtra(intent, parcelable)
        (context as? Activity)?.setResult(flags, intent)
        AppManager.finishActivity()
    }

    private fun setFlags(intent: Intent, flags: Int) {
        // Negative values mean leave the flags as they are. Zero and above replace all existing
        // flags, because assignment overwrites the field instead of adding bits to it.
        if (flags < 0) {
            return
        }
        intent.flags = flags
    }

    private fun putParcelableExtra(intent: Intent, parcelable: Parcelable?) {
        // A null payload adds no extra at all, so getParcelableExtra on the receiving side returns
        // null for it.
        if (parcelable == null) {
            return
        }
        intent.putExtra("extra_key", parcelable)
    }

    private fun putSerializableExtra(intent: Intent, serializable: Serializable?) {
        // Skipping null leaves "extra_key" absent, the same as putParcelableExtra does for a null
        // Parcelable.
        if (serializable == null) {
            return
        }
        intent.putExtra("extra_key", serializable)
    }


    //====================================各页面跳转=================================================


    /**
     * 主页
     */
    fun goToMainActivity(context: Context?, bundle: Bundle?) {
        // The Bundle arrives nested under "extra_key", so MainActivity must unwrap it with
        // getParcelableExtra instead of reading its keys from the intent directly.
        NavigationManager.overlay(context, MainActivity::class.java, bundle)
    }

    /**
     * APP登录界面
     * @param context
     */
    fun goToLoginAcitity(context: Context?) {
        // Uses forward, so the current screen is passed to AppManager.finishActivity() after login
        // starts. goToOverlayLoginActivity keeps the caller below the login screen, and
        // goToLoginActivity waits for a result.
        NavigationManager.forward(context, LoginActivityNew::class.java)
    }

    //启动登录界面
    fun goToOverlayLoginActivity(context: Context?, bundle: Bundle?){
        NavigationManager.overlay(context, LoginActivityNew::class.java, bundle)
    }

    /**
     * 介绍：引导界面
     * @param context
     */
    fun goToGuideActivity(context: Context?) {
        NavigationManager.overlay(context, GuideActivity::class.java)
    }

    /**
     * 介绍：启动界面
     * @param context
     */
    fun goToNavigationActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, StartNavigationActivity::class.java,bundle)
    }

    /**
     * 扫码界面
     */
    fun goToScanActivity(context: Context?) {
        NavigationManager.overlay(context, ScanGoodsActivity::class.java)
    }

    /**
     * 扫码支付界面
     */
    fun goToScanPayActivity(context: Context?, bundle: Bundle?) {
        // Passes the Bundle whole, so a null Bundle simply opens the scan-pay screen without any
        // "extra_key" extra.
        NavigationManager.overlay(context, ScanPayActivity::class.java, bundle)
    }

    /**
     * 绑定银行卡界面
     */
    fun goToBindCardActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, BindBankActivity::class.java, bundle)
    }

    /**
     * 提现界面
     */
    fun goToWithDrawActivity(context: Context?) {
        NavigationManager.overlay(context, WithdrawActivity::class.java)
    }

    /**
     * 充值界面
     */
    fun goToTopUpActivity(context: Context?) {
        NavigationManager.overlay(context, TopUpActivity::class.java)
    }

    /**
     * 钱包详情页
     */
    fun goToWalletDetailActivity(context: Context?) {
        NavigationManager.overlay(context, WalletDetailActivity::class.java)
    }

    /**
     * 进入钱包界面
     */
    fun goToWalletActivity(context: Context?) {
        NavigationManager.overlay(context, WalletActivity::class.java)
    }

    /**
     * 进入评价界面
     */
    fun goToEvaluationActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, EvaluateActivity::class.java, bundle)
    }

    /**
     * 进入发票界面
     */
    fun goToInvoiceActivity(context: Context?) {
        NavigationManager.overlay(context, InvoiceActivity::class.java)
    }

    /**
     * 搜索界面
     */
    fun goToSearchActivity(context: Context?) {
        NavigationManager.overlay(context, SearchActivity::class.java)
    }

    /**
     * 地图界面
     */
    fun goToMapActivity(context: Context?) {
        NavigationManager.overlay(context, MapActivity::class.java)
    }

    /**
     * 个人信息界面
     */
    fun goToPersonInfoActivity(context: Context?) {
        NavigationManager.overlay(context, PersonInfoActivity::class.java)
    }

    /**
     * 申请发票界面
     */
    fun goToApplyInvoiceActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, ApplyInvoiceActivity::class.java, bundle)
    }

    /**
     * 新增/编辑收货地址
     */
    fun goToAddressActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, AddAddressActivity::class.java, bundle)
    }

    /**
     * 收银台界面
     */
    fun goToPayActivity(context: Context?, bundle: Bundle?) {
        // Started for a result, so a non-Activity context opens nothing. The outcome comes back to
        // the caller under Constants.REQUEST_PAY_FLAGE.
        NavigationManager.startForResult(context, PayActivity::class.java, Constants.REQUEST_PAY_FLAGE, bundle)
    }

    /**
     * 花卉详情界面
     */
    fun goToFlowerActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, FlowerActivity::class.java, bundle)
    }

    /**
     * 分类界面
     */
    fun goToClassifyActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, ClassifyActivity::class.java, bundle)
    }

    /**
     * 商铺详情界面
     */
    fun goToShopActivity(context: Context?, bundle: Bundle?) {
        // ShopActivityNew reads plain extras ("id"), so the Bundle's keys go in as such.
        context?.startActivity(Intent(context, ShopActivityNew::class.java).putExtras(bundle ?: Bundle()))
    }

    /**
     * 搜索界面
     */
    fun goToSearchActivity(context: Context?, bundle: Bundle?) {
        // Overload of the no-argument search entry. This one forwards the Bundle nested under
        // "extra_key", while the other sends no extras at all.
        NavigationManager.overlay(context, SearchActivity::class.java, bundle)
    }
    /**
     * 订单界面
     */
    fun goToOrderActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, OrderActivity::class.java, bundle)
    }

    /**
     * 管理地址界面
     */
    fun goToManagerAddressActivity(context: Context?, bundle: Bundle?) {
        // Opens address management for a result, so whatever it returns reaches the calling
        // Activity's onActivityResult under Constants.REQUEST_ADDRESS_FLAG.
        NavigationManager.startForResult(
                context,
                ManagerAddressActivityNew::class.java,
                Constants.REQUEST_ADDRESS_FLAG,
                bundle)
    }


    fun goToPayPasswordActivity(context: Context?, bundle: Bundle?) {
        // The pay password screen reports back under Constants.REQUEST_PAYPWD_FALG. The Bundle, if
        // any, is nested under "extra_key" like the other helpers' payloads.
        NavigationManager.startForResult(context, PayPasswordActivity::class.java, Constants.REQUEST_PAYPWD_FALG, bundle)
    }

    /**
     * 优惠券界面
     */
    fun goToCouponActivity(context: Context?, bundle: Bundle?) {
        // The coupon screen returns its result under Constants.REQUEST_COUPON_FLAG, so the caller
        // has to be an Activity that handles that code.
        NavigationManager.startForResult(context, CouponActivity::class.java, Constants.REQUEST_COUPON_FLAG, bundle)
    }

    /**
     * Web界面
     */
    fun goToWebActivity(context: Context?, bundle: Bundle?) {
        NavigationManager.overlay(context, WebActivity::class.java, bundle)
    }

    /**
     * 绑定卡结果界面
     */
    fun goTobindResultActivity(context: Context?, bundle: Bundle?) {
        // Opened on top, so the bind-card screen that calls this stays on the back stack under the
        // result screen.
        NavigationManager.overlay(context, BindBankResultActivity::class.java, bundle)
    }

    /*
         * 找回密码
         * **/
    fun goToFindPwdActivity(context: Context?) {
        NavigationManager.overlay(context, FindPasswordActivity::class.java)
    }

    /**
     * 进入选择银行卡界面
     *
     * @param context 跳转页面
     */
    fun goToBankActivity(context: Context?, bundle: Bundle?) {
        // The bank screen is started for a result under Constants.REQUEST_BANK_FALG. A null
        // context or a non-Activity context leaves the call without effect.
        NavigationManager.startForResult(context, BankActivity::class.java, Constants.REQUEST_BANK_FALG, bundle)
    }

    //启动登录界面
    fun goToLoginActivity(context: Context?, bundle: Bundle?){
        // Unlike the other two login entries, this one neither finishes the caller nor just stacks
        // on it. It waits for a reply under request code 10006, and it starts nothing unless
        // context is an Activity.
        NavigationManager.startForResult(context ,LoginActivityNew::class.java,10006,bundle)
    }
}
