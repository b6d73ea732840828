/*
 * Builds the personal-center screen. initData creates the data managers, the loading dialog and a
 * subscription container, labels the login/logout button from the stored token, and wires click
 * handlers. Most handlers send signed-out users to the overlay login screen; signed-in users go to
 * orders, wallet, coupons, addresses, invoices, the service hotline or logout. User details come
 * back from the presenter through showUserInfo, which fills the views and then fetches a phone
 * value that showShare later puts into the invitation link. The version check and the phone lookup
 * run as RxJava 1 subscriptions held in mCompositeSubscription, which onDestroyView unsubscribes,
 * and the shared mDeliveryData bundle carries flags and indices into each navigation call.
 */
package com.velmero.mall.weex.Fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.widget.Toast
import android.view.View

import com.velmero.mall.Constants
import com.velmero.mall.NavigationManager
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.data.model.VersionResponse
import com.velmero.mall.update.UpdateAppService
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.base.BaseFragment
import com.velmero.mall.views.fragment.person.PersonCenterContract
import com.velmero.mall.views.fragment.person.PersonCenterPresenter
import com.velmero.mall.views.widgets.CallBackDialog
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.loading.LoadingDialog
import com.velmero.mall.weex.Activity.CollectionActivity
import com.velmero.mall.weex.Activity.CouponActivityJ
import com.velmero.mall.weex.Activity.LoginActivityNew
import com.velmero.mall.weex.bean.PhoneBean
import com.velmero.mall.weex.retrofit.DataManager
import com.velmero.mall.weex.retrofit.DataManagerNew
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.net.ActionBarRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_person_new_layout.*

import rx.Observer
import rx.subscriptions.CompositeSubscription

/**
 * Serves as both the presenter's view and the listener for UpdateAppService; the showDialog and
 * showNext callbacks from the contract do nothing here.
 */
class PersonCenterFragmentNew : BaseFragment<PersonCenterContract.View, PersonCenterPresenter>(), PersonCenterContract.View, UpdateAppService.UpdateListener {
    override fun showDialog() {
    }

    override fun showNext() {
    }

    /**
     * Shown only by the version entry, but dismissed by both checkVersion and getPhone when their
     * requests complete or fail.
     */
    private var dialog: LoadingDialog? = null
    /**
     * Replaced on every version result in checkVersion, each time with this fragment registered as
     * its listener.
     */
    var updateService: UpdateAppService? = null
    /**
     * Both managers stay null until initData runs, so checkVersion and getPhone do nothing before
     * then because every call on them is a safe call.
     */
    private var manager: DataManager? = null
    private var managerNew: DataManagerNew? = null
    /**
     * Holds the version and phone subscriptions so onDestroyView can cancel them together;
     * initData makes a fresh one, so a rebuilt view does not reuse a container that was already
     * unsubscribed.
     */
    private var mCompositeSubscription: CompositeSubscription? = null
    private var mUserId: String? = null
    /**
     * Filled only by a successful getPhone response and read by showShare; until then it is null.
     */
    private var phone: String? = null
    override fun getLayoutRes(): Int = R.layout.fragment_person_new_layout

    override fun initData() {
        super.initData()
        // A missing or blank token counts as signed out; showUserInfo repeats this check so the
        // label follows a login or logout made on another screen.
        if (SPUtils.getValue("token").isNullOrBlank()){
            person_exit_btn.text = "登录"
        }else{
            person_exit_btn.text = "退出登录"
        }

        // These are created before any listener is set, because the version and phone requests
        // read them through the callbacks below.
        manager = DataManager(activity)
        managerNew = DataManagerNew(activity)
        mCompositeSubscription = CompositeSubscription()
        dialog = LoadingDialog(activity)
        mUserId = SPUtils.getValue("user_id")

        // Each guarded listener reads the token at click time rather than using the state seen
        // here, so a later login takes effect without rebuilding the view.
        person_info_layout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    // The flag is written into the shared bundle and never removed, so later
                    // navigation calls that pass mDeliveryData also carry it.
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    NavigationManager.goToPersonInfoActivity(activity)
                }
            }
        })


        // This listener and the next four differ only in the page index they pass to goToOrder: 1,
        // 4, 3, 2 and then 0 for the order header.
        person_btn_wait_paying?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    goToOrder(1)
                }
            }
        })
        person_btn_order_complete?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    goToOrder(4)
                }
            }
        })
        person_btn_wait_receive?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    goToOrder(3)
                }
            }
        })
        deliver_goods_ll?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    goToOrder(2)
                }
            }
        })
        person_order_layout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    goToOrder(0)
                }
            }
        })
        person_wallet_layout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    NavigationManager.goToWalletActivity(activity)
                }
            }
        })
        person_coupon_layout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()

                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    val intent = Intent(activity, CouponActivityJ::class.java)
                    startActivity(intent)
                }
            }
        })
        person_address_layout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    // Type 0 is put into the shared bundle before the address screen opens, and it
                    // stays there for later calls that pass the same bundle.
                    mDeliveryData?.putInt("type",0)
                    NavigationManager.goToManagerAddressActivity(activity, mDeliveryData)
                }
            }
        })
        person_apply_invoice_layout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    NavigationManager.goToInvoiceActivity(activity)
                }
            }
        })
        person_customer_service_layout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    showPhoneDialog()
                }
            }
        })
        // When signed out, this button reads as login and opens the login screen; when signed in,
        // it asks for confirmation before logging out.
        person_exit_btn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (SPUtils.getValue("token").isNullOrBlank()){
                    Toast.makeText(this@PersonCenterFragmentNew.context,"请先进行登录",Toast.LENGTH_SHORT).show()
                    mDeliveryData?.putBoolean("is_goto_main",true)
                    NavigationManager.goToOverlayLoginActivity(this@PersonCenterFragmentNew.context,mDeliveryData)
                }else{
                    showExitDialog()
                }
            }
        })
        // The version, invitation and collection entries skip the token check; showShare makes its
        // own check and sends signed-out users to LoginActivityNew instead of the overlay login.
        my_version?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The loading dialog is shown before the request starts and is closed in the
                // onCompleted or onError callback of checkVersion.
                dialog?.show()
                checkVersion()

            }
        })
        invitation_ll?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showShare()
            }

        })
        collection_ll?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity, CollectionActivity::class.java))
            }
        })


        // The result arrives later through showUserInfo, which then starts getPhone.
        mPresenter?.getUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the share SDK so it can finish share flows that went through other
        // activities.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)

    }

    private fun showShare() {
        if (SPUtils.getValue("token").isNullOrBlank()){
            startActivity(Intent(activity,LoginActivityNew::class.java))
        }else{
            // The order of this array sets the order in which the four targets appear in the share
            // panel.
            var shareMediaArray = arrayOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
            // The recommend parameter is filled by string interpolation from phone, so it reflects
            // whatever getPhone last stored.
            val web = UMWeb("http://mall.example/v1/passport/register?recommend=$phone")
            web.title = "花多采送红包啦！"//标题
            web.setThumb(UMImage(activity, R.mipmap.shareimage))  //缩略图
            web.description = "1888元只是见面礼！分享好友注册得更多！"//描述



            ActionBarRequest(activity,false).onPrepareRequest()
            ShareAction(activity).setDisplayList(*shareMediaArray)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .open()
        }
    }
    /**
     * Every callback shows a toast on the activity except onStart, which does nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show()
        }

        override fun onStart(share_media: SHARE_MEDIA) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads user info each time the fragment resumes, so counts, avatar and the login label
        // follow changes made on other screens.
        mPresenter?.getUserInfo()
        // The flag is only cleared here; the reload above runs whatever its value.
        if (Constants.person_need_refresh) {
            Constants.person_need_refresh = false
        }
    }

    /**
     * 显示用户信息
     */
    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        // The avatar is loaded only when both userInfo and its avatar are non-null; otherwise the
        // header image is left as it was.
        userInfo?.let {
            if (userInfo.avatar != null) {
                GlideImgManager.loadCircleImage(activity, userInfo.avatar!!, person_header)
            }
        }
        // An empty or null nickname falls back to the login name; for example, a nickname of ""
        // shows loginName instead.
        if (userInfo?.nikeName.isNullOrEmpty()) {
            person_name?.text = userInfo?.loginName
        } else {
            person_name?.text = userInfo?.nikeName
        }

        // The counts are copied straight from the response strings; when userInfo is null each
        // field gets null, which a TextView shows as empty text.
        my_payment_num_tv.text = userInfo?.payNum

        my_deliver_goods_num_tv.text = userInfo?.deleveryNum

        my_collect_goods_tv.text = userInfo?.receiveNum

        my_complete_num_tv.text = userInfo?.completeNum

        bank_card_tv.text = userInfo?.bankNum

        coupon_tv.text = userInfo?.cardNum

        balance_tv.text = userInfo?.balance
        // The city is joined to the province with nothing between them, because adding "" inserts
        // no characters; for example, province "A" and city "B" show "AB".
        if (userInfo?.province != null) {
            local.setText(userInfo?.province + "" + userInfo?.city)
        } else {
            local.setText("")
        }
        age.setText(userInfo?.age)
        sex.setText(userInfo?.sex)
        userInfo?.exp?.let {
            // An exp value of 120 is shown as " 120分", with the leading space; a null exp leaves
            // the previous text in place.
            person_exp?.text = " " + it + "分"
        }

        if (SPUtils.getValue("token").isNullOrBlank()){
            person_exit_btn.text = "登录"
        }else{
            person_exit_btn.text = "退出登录"
        }

        // Calling toString on the nullable id always gives a string, so every showUserInfo call,
        // including each one from onResume, starts a new phone request.
        getPhone(userInfo?.userId.toString())
    }


    private fun showPhoneDialog() {
        // ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
        // permission; without it the permission is asked for and the call goes ahead in
        // onRequestPermissionsResult once granted.
        val dialog = CallBackDialog.Builder().setMsg("确定呼叫客服热线吗？").setTip(activity!!.getString(R.string.call_customer_service))
                .setOnBtnClick("呼叫") {
                    // Without the permission the click only asks for it and returns; request code
                    // 1 is matched in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1)
                        return@setOnBtnClick
                    }
                    val uri = Uri.parse("tel:4001234567")
                    val it = Intent(Intent.ACTION_CALL, uri)
                    startActivity(it)
                }.creat()
        dialog.show(activity!!.fragmentManager, "call")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because just one permission is requested; an empty
        // array, which Android delivers when the request is interrupted, places no call.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567")))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels pending version and phone requests so their callbacks do not reach views or
        // dialogs after the view is gone.
        mCompositeSubscription?.unsubscribe()
    }

    /**
     * 显示退出
     */
    private fun showExitDialog() {
        val dialog = CustomDialogFragment.Builder()
                .setTitle("退出")
                .setMessage("确认退出登录吗？")
                .setPositiveButton("确定") {
                    // The stored session is cleared through SPUtils.exit before the login screen
                    // opens with the shared bundle.
                    SPUtils.exit()
                    NavigationManager.goToOverlayLoginActivity(activity, mDeliveryData)

                }
                .setNegativeButton("取消")
                .create()
        dialog.show(fragmentManager, "exit")
    }

    /**
     * 作用：获得子类presenter
     */
    override fun getChildPresent(): PersonCenterPresenter {
        // The presenter gets the app repository plus RxJava 2 main-thread and io schedulers, while
        // this fragment's own requests use the RxJava 1 schedulers.
        return PersonCenterPresenter(
                Injection.provideAppRepo(),
                AndroidSchedulers.mainThread(),
                Schedulers.io()
        )

    }

    /**
     * 作用：跳转二级页面
     * pageIndex:（0为全部，1为未付款，2为待发货，3为待收货，4为已完成）
     */
    private fun goToOrder(pageIndex: Int) {
        // Overwrites the page index in the shared bundle on each call, so only the latest choice
        // reaches the order screen.
        mDeliveryData?.putInt("page_index", pageIndex)
        NavigationManager.goToOrderActivity(activity, mDeliveryData)
    }

    private fun checkVersion(){
        // The request runs on the io scheduler and its callbacks run on the main thread, where
        // they can touch the dialog and show toasts.
        mCompositeSubscription?.add(manager?.ManagerCheckVersion()
                ?.subscribeOn(rx.schedulers.Schedulers.io())
                ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe( object: Observer<VersionResponse>{
                    override fun onCompleted() {
                        dialog?.dismiss()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        dialog?.dismiss()
                        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(t: VersionResponse?) {
                        // context!! throws if the fragment is detached, and t?.data!! throws on a
                        // missing payload; RxJava 1's subscribe wrapper turns an exception from
                        // onNext into an onError call, which shows the failure toast.
                        updateService = UpdateAppService(context!!, UpdateAppService.UPDATE_FLAG_FROM_SPLASH)
                        updateService?.setmListener(this@PersonCenterFragmentNew)
                        updateService?.checkUpdateStatus(t?.data!!, true)
                    }
                }
                )
        )
    }
    private fun getPhone(id: String){
        // onCompleted and onError close the shared loading dialog even though getPhone never shows
        // it, so a phone response can close a dialog opened by the version entry.
        mCompositeSubscription?.add(managerNew?.ManagergetPhone(id)
                ?.subscribeOn(rx.schedulers.Schedulers.io())
                ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe( object: Observer<PhoneBean>{
                    override fun onCompleted() {
                        dialog?.dismiss()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        dialog?.dismiss()
                        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(t: PhoneBean?) {
                        // A null response or null data stores null, which replaces any phone value
                        // fetched earlier.
                        phone = t?.data

                    }
                }
                )
        )
    }
}
