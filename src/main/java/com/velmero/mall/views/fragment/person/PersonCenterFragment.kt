/*
 * Builds the personal-center screen. initData reads the stored token to label the exit button and
 * wires each entry row. When the token is blank, a tap routes to the overlay login screen with
 * "is_goto_main" set in mDeliveryData; otherwise it opens the matching screen, order tab, call
 * dialog or logout dialog. User details are requested through the presenter built in
 * getChildPresent and delivered back into showUserInfo, with a fetch at the end of initData and
 * another on every onResume. The click handlers write keys ("is_goto_main", "type", "page_index")
 * into the shared mDeliveryData before navigating, and nothing here removes them afterwards.
 */
package com.velmero.mall.views.fragment.person

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.base.BaseFragment
import com.velmero.mall.views.widgets.CallBackDialog
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.UnderLineLinearLayout
import com.velmero.mall.weex.Activity.CouponActivityJ
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *  个人中心界面
 */
class PersonCenterFragment : BaseFragment<PersonCenterContract.View, PersonCenterPresenter>(), PersonCenterContract.View {
    private var mUserId: String? = null

    /**
     * view!! throws if the fragment's view has not been created yet, so this must run after the
     * layout is inflated.
     */
    override fun initData() {
        super.initData()
        //获取token,如果有则为退出登录
        val token = SPUtils.getValue<String?>("token")
        // isNullOrBlank treats a missing, empty or whitespace-only token as logged out; the same
        // label check is repeated in showUserInfo.
        if (token.isNullOrBlank()) {
            view!!.findViewById<TextView>(R.id.person_exit_btn).text = "登录"
        } else {
            view!!.findViewById<TextView>(R.id.person_exit_btn).text = "退出登录"
        }
        mUserId = SPUtils.getValue("user_id")

        //个人信息
        view!!.findViewById<ConstraintLayout>(R.id.person_info_layout)?.setOnClickListener {
            // Each handler reads the token again at click time instead of reusing the value read
            // above, so logging in or out after initData changes what the next tap does.
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                // mDeliveryData is nullable; when it is null the flag is dropped and the login
                // navigation receives null.
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                NavigationManager.goToPersonInfoActivity(activity)
            }
        }

        //待付款
        view!!.findViewById<TextView>(R.id.person_btn_wait_paying)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                // page_index values used here: 0 for the full order list, and 1, 3, 4 and 5 for
                // the sections named in the comments above each handler.
                goToOrder(1)
            }
        }

        //交易完成
        view!!.findViewById<TextView>(R.id.person_btn_order_complete)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                goToOrder(4)
            }
        }

        //待收货
        view!!.findViewById<TextView>(R.id.person_btn_wait_receive)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                goToOrder(3)
            }
        }

        //取消订单
        view!!.findViewById<TextView>(R.id.person_btn_order_cancel)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                goToOrder(5)
            }
        }

        //我的订单
        view!!.findViewById<UnderLineLinearLayout>(R.id.person_order_layout)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                goToOrder(0)
            }
        }

        //钱包
        view!!.findViewById<UnderLineLinearLayout>(R.id.person_wallet_layout)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                NavigationManager.goToWalletActivity(activity)
            }
        }

        //优惠券
        view!!.findViewById<UnderLineLinearLayout>(R.id.person_coupon_layout)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                // Unlike the other entries, the coupon screen is started with a plain Intent and
                // receives nothing from mDeliveryData.
                val intent = Intent(activity, CouponActivityJ::class.java)
                startActivity(intent)
            }
        }

        //收货地址
        view!!.findViewById<UnderLineLinearLayout>(R.id.person_address_layout)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                // "type" 0 is written into the shared bundle before opening address management and
                // stays there for later navigations from this fragment.
                mDeliveryData?.putInt("type", 0)
                NavigationManager.goToManagerAddressActivity(activity, mDeliveryData)
            }
        }

        //申请开票
        view!!.findViewById<UnderLineLinearLayout>(R.id.person_apply_invoice_layout)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                NavigationManager.goToInvoiceActivity(activity)
            }
        }

        //在线客服
        view!!.findViewById<UnderLineLinearLayout>(R.id.person_customer_service_layout)?.setOnClickListener {
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                // The customer-service call dialog is only reachable with a non-blank token.
                showPhoneDialog()
            }
        }

        //退出登录
        view!!.findViewById<TextView>(R.id.person_exit_btn)?.setOnClickListener {
            // With no token the button reads "登录" and this branch acts as the login entry; with a
            // token the user must confirm before logging out.
            val token = SPUtils.getValue<String?>("token")
            if (token.isNullOrBlank()) {
                Toast.makeText(context, "请先进行登录", Toast.LENGTH_SHORT).show()
                mDeliveryData?.putBoolean("is_goto_main", true)
                NavigationManager.goToOverlayLoginActivity(context, mDeliveryData)
            } else {
                showExitDialog()
            }
        }

        // First fetch after wiring; the result arrives through showUserInfo.
        mPresenter?.getUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, so changes made while another screen was in front show up
        // on return.
        mPresenter?.getUserInfo()
        // The flag is only reset here; the fetch above runs whatever its value.
        if (Constants.person_need_refresh) {
            Constants.person_need_refresh = false
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_person_layout
    }

    /**
     * A fragment view that is already gone leaves this with nothing to show. A null userInfo
     * leaves the avatar and experience untouched and sets the name to null.
     */
    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        userInfo?.avatar?.let {
            GlideImgManager.loadCircleImage(activity, it, view?.findViewById<ImageView>(R.id.person_header))
        }
        // An empty or null nikeName falls back to loginName, e.g. nikeName "" with loginName "abc"
        // shows "abc".
        if (userInfo?.nikeName.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.person_name)?.text = userInfo?.loginName
        } else {
            view?.findViewById<TextView>(R.id.person_name)?.text = userInfo?.nikeName
        }
        userInfo?.exp?.let {
            // With exp = 120 the text becomes "经验值 120分".
            view?.findViewById<TextView>(R.id.person_exp)?.text = "经验值 $it" + "分"
        }

        //获取token,如果有则为退出登录
        val token = SPUtils.getValue<String?>("token")
        // initData sets this label only once, so repeating the check after each fetch keeps the
        // button in step with the current token.
        if (token.isNullOrBlank()) {
            view?.findViewById<TextView>(R.id.person_exit_btn)?.text = "登录"
        } else {
            view?.findViewById<TextView>(R.id.person_exit_btn)?.text = "退出登录"
        }
    }

    private fun showPhoneDialog() {
        // The "呼叫" button runs the lambda below; activity!! throws if the fragment is detached
        // when the dialog is built.
        val showDialog = CallBackDialog.Builder().setMsg("确定呼叫客服热线吗？").setTip(this.activity!!.getString(R.string.call_customer_service)).setOnBtnClick("呼叫") {
            // ACTION_CALL dials at once without the system dialer's confirmation and needs the
            // CALL_PHONE permission, so the dialog above is the only confirmation step. Without the
            // permission it is asked for, and the call goes ahead in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one matched in onRequestPermissionsResult; returning ends
                // the lambda without dialing.
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1)
                return@setOnBtnClick
            }
            // The same tel: URI is built again in onRequestPermissionsResult, so both must be
            // changed together.
            val uri = Uri.parse("tel:4000000000")
            val intent = Intent(Intent.ACTION_CALL, uri)
            startActivity(intent)
        }
        // Shown through the activity's fragmentManager with tag "call", whereas the exit dialog
        // uses the fragment's own fragmentManager.
        showDialog.creat().show(this.activity!!.fragmentManager, "call")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 with its first result granted leads to a call; a denial produces no
        // call and no message.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Dials directly without reopening the dialog, because the user already confirmed
            // before the permission prompt.
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")))
        }
    }

    private fun showExitDialog() {
        val message = "确认退出登录吗？"
        CustomDialogFragment.Builder().setTitle("退出").setMessage(message).setPositiveButton("确定") {
            // SPUtils.exit runs before the navigation. Every handler here decides logged-in state
            // from SPUtils' "token", so what exit removes determines how this fragment treats the
            // user afterwards.
            SPUtils.exit()
            NavigationManager.goToOverlayLoginActivity(activity, mDeliveryData)
        }.setNegativeButton("取消").create().show(fragmentManager, "exit")
    }

    override fun getChildPresent(): PersonCenterPresenter {
        // The presenter is built from the app repository plus main-thread and IO schedulers; how
        // each is used is decided inside PersonCenterPresenter.
        return PersonCenterPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io());
    }

    /**
     * 进入订单界面
     */
    private fun goToOrder(index: Int) {
        // Overwrites any earlier "page_index" in the shared bundle; if mDeliveryData is null the
        // order screen receives null and no index.
        mDeliveryData?.putInt("page_index", index)
        NavigationManager.goToOrderActivity(activity, mDeliveryData)
    }
}
