/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday, address) and saves edits to
 * it. The presenter loads the profile and calls showUserInfo to fill the views. Each row then
 * opens a picker, popup or child activity, and onActivityResult or a callback writes the chosen
 * value back into a view. Save reads those views, together with the province/city/area fields and
 * mhead, and sends them through DataManager on an RxJava 1 subscription. For avatar photos,
 * TakePhoto captures the image and stores its path, then the presenter fetches an upload token and
 * reads imagePath and key.
 */
package com.velmero.mall.views.activities.person.info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.util.ConvertUtils

import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.extension.formate2YMD
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.base.BackBaseActivity
import com.velmero.mall.views.widgets.SelectPicDialog
import com.velmero.mall.views.widgets.loading.LoadingDialog
import com.velmero.mall.weex.Activity.HeadActivity
import com.velmero.mall.weex.Activity.PersonInfoNameActivity
import com.velmero.mall.weex.Activity.SexActivity
import com.velmero.mall.weex.bean.ChangeUserInfoBean
import com.velmero.mall.weex.retrofit.DataManager
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.CropOptions
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import com.ywp.addresspickerlib.AddressPickerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_person_info_layout.*

import rx.Observer
import rx.subscriptions.CompositeSubscription

/**
 * Acts as the presenter's view, TakePhoto's result listener and the permission InvokeListener, so
 * the photo flow reports back here.
 */
class PersonInfoActivity : BackBaseActivity<PersonInfoContract.View, PersonInfoPresenter>(), PersonInfoContract.View, TakePhoto.TakeResultListener, InvokeListener {

    private var takePhoto: TakePhoto? = null
    /**
     * Kept only when a permission check returns WAIT, so onRequestPermissionsResult can resume the
     * same photo call.
     */
    private var invokeParam: InvokeParam? = null
    private var imageUri: Uri? = null
    /**
     * Set lazily in getTakePhoto to a 1:1 crop and stays null until that method first runs.
     */
    private var cropOptions: CropOptions? = null
    private var compressConfig: CompressConfig? = null

    /**
     * Path of the last picked image: the compressed path when TakePhoto compressed it, otherwise
     * the original; read by imagePath and uploadImageSuccess.
     */
    private var mPicPath: String? = null
    /**
     * Avatar URL from the loaded profile; handed to HeadActivity and sent again with every save.
     */
    private var mhead: String? = null

    private var dialog: LoadingDialog? = null

    override fun initData() {
        super.initData()

        // Dismissed when the save request completes or fails.
        dialog = LoadingDialog(this)

        person_info_birthday_ll?.setOnClickListener {
            onYearMonthDayPicker()
        }

        // Request code 210; on return the profile is reloaded whatever the result, since the
        // avatar may have changed on that screen.
        person_info_header?.setOnClickListener { view ->
            val intent = Intent(this@PersonInfoActivity, HeadActivity::class.java)
            intent.putExtra("PicPath", mhead)
            startActivityForResult(intent, 210)
        }
        person_info_btn?.setOnClickListener { v ->
        }

        //性别界面跳转
        info_sex_rl?.setOnClickListener {
            // Request code 200; the result carries the chosen value in the "sex" extra.
            val intent2 = Intent(this@PersonInfoActivity, SexActivity::class.java)
            startActivityForResult(intent2, 200)

        }
        //地址跳转
        info_address_rl?.setOnClickListener {
            showAddressPickerPop()
        }

        //初始化数据
        mPresenter?.getUserInfo()

    }

    private var mPopDialog: PopupWindow? = null
    /**
     * province, city and area are set only by the address picker, so they stay null until the user
     * picks an address.
     */
    private var province: String? = null
    private var city: String? = null
    private var area: String? = null
    private var manager: DataManager? = null
    private var mCompositeSubscription: CompositeSubscription? = null


    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Builds a new popup on every call, and its callback splits the first address string on
     * spaces. For example, "Guangdong Shenzhen Nanshan" gives province Guangdong, city Shenzhen,
     * area Nanshan and the label "GuangdongShenzhenNanshan". With only two parts, area keeps any
     * earlier value. The callback expects at least two parts.
     */
    private fun showAddressPickerPop() {
        mPopDialog = PopupWindow(this)
        val view = LayoutInflater.from(this).inflate(R.layout.pop_address_dialog_layout, null, false)
        view.findViewById<AddressPickerView>(R.id.apvAddress).setOnAddressPickerSure { address, address2, address3, address4 ->
            // 选中的地址以空格分隔
            val array = address.split(" ")
            province = array[0]
            city = array[1]
            if (array.size > 2) {
                area = array[2]
            }
            info_address_tv?.text = province + city + (if (array.size > 2) array[2] else "")
            mPopDialog?.dismiss()
        }

        mPopDialog?.contentView = view
        mPopDialog?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopDialog?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Full-screen popup anchored below the address label.
        mPopDialog?.showAsDropDown(info_address_tv)
    }


    override fun getChildPresent(): PersonInfoPresenter {
        // Repository calls run on the io scheduler, and results are delivered on the main thread.
        return PersonInfoPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_person_info_layout
    }

    override fun initView() {
        // Created before any save click can reach changeInfo, which needs both.
        manager = DataManager(this)
        mCompositeSubscription = CompositeSubscription()
        super.initView()
        title_back_layout?.setOnClickListener { v -> finish() }
        title_text.setText("个人信息")
        right_txt.visibility = View.VISIBLE
        right_txt.text = "保存"
        // Sends whatever text the views hold now, so values written back by the child screens and
        // pickers are what get saved; "2" is passed through as the request type.
        right_txt.setOnClickListener {
            var person_info_name = person_info_name?.text.toString();
            var tiem = person_info_birthday?.text.toString();
            var sex = info_sex_tv?.text.toString()
            // An unset province, city or area is passed as null and left out of the request.
            changeInfo("2", "$mhead", "$person_info_name", "$tiem", province, city, area, "$sex")
        }

        person_info_name_rl.setOnClickListener {
            // Request code 211; the current name is passed as a CharSequence in the "name" extra.
            val intent = Intent(this@PersonInfoActivity, PersonInfoNameActivity::class.java)
            intent.putExtra("name", person_info_name.text)
            startActivityForResult(intent, 211)
        }
    }

    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        // The image loads only for a non-null avatar, but mhead is overwritten even with null.
        userInfo?.avatar?.let { GlideImgManager.loadCircleImage(this, it, person_info_header) }
        mhead = userInfo?.avatar
        info_sex_tv.text = userInfo?.sex
        info_address_tv.text = userInfo?.address
        person_info_name?.text = userInfo?.nikeName
        info_address_tv?.text = userInfo?.address
        person_info_birthday?.text = userInfo?.birthday?.formate2YMD()
    }

    /**
     * Lets TakePhoto keep its state across activity recreation, creating the instance first if
     * needed.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        getTakePhoto()?.onSaveInstanceState(outState)
    }

    /**
     * 接TakePhoto回调
     *
     * @param result 获取到的照片
     */
    override fun takeSuccess(result: TResult?) {
        // Prefers the compressed file when TakePhoto reports one.
        var tImag = result?.image
        if (tImag != null && tImag.isCompressed) {
            mPicPath = tImag.compressPath
        } else {
            mPicPath = tImag?.originalPath
        }
        //获取上传token
        mPresenter?.getQiNiuHeadToken()
    }

    override fun takeCancel() {
    }

    override fun takeFail(result: TResult?, msg: String?) {
        showToast(msg)
    }

    override val imagePath: String? get() {
        return mPicPath
    }

    /**
     * Differs on each read because of the timestamp, giving "icon_head_" + stored phone + "_" +
     * current millis.
     */
    override val key: String get() {
        return "icon_head_" + SPUtils.getValue("phone") + "_" + System.currentTimeMillis()
    }

    /**
     * Flag for other screens to reload the profile; the header is drawn from the local file, not
     * from the server.
     */
    override fun uploadImageSuccess() {
        Constants.person_need_refresh = true
        //上传图片成功后使用刷新UI
        GlideImgManager.loadCircleImage(this, File(mPicPath), person_info_header)
    }

    /**
     * finish only schedules closing, so the flag below is still set.
     */
    override fun changeSuccess() {
        showToast("修改成功")
        finish()
        Constants.person_need_refresh = true

    }

    override val nickName: String? get() {
        return person_info_name?.text?.toString()
    }

    override val birthDay: String? get() {
        return person_info_birthday?.text?.toString()
    }

    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        // The non-null assertion throws if TakePhoto passes no param. Returns the library's
        // permission state unchanged.
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam!!.method)
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    /**
     * Branches by request code, and every result is also forwarded to TakePhoto so its own capture
     * and crop codes are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && data != null) {
            // Backing out returns no data and leaves the field as it was.
            info_sex_tv?.text = data.getStringExtra("sex")
        } else if (requestCode == 210) {
            mPresenter?.getUserInfo()
        } else if (requestCode == 211 && data != null) {
            person_info_name?.text = data.getStringExtra("name")
        }
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resumes or drops the stored invokeParam depending on the grant result.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)

    }

    /**
     * 显示选择上传头像方式
     */
    private fun showTakePhotoDialog() {
        // Both choices make a fresh temp URI and enable compression (max size 1024, max pixel 800,
        // pixel compression off) before capturing or picking with the shared crop options.
        SelectPicDialog.Builder()
                .setOnCameraClick {
                    imageUri = getImageCropUri()
                    val config = CompressConfig.Builder().setMaxSize(1024).setMaxPixel(800).enablePixelCompress(false).create()
                    getTakePhoto()?.onEnableCompress(config, true)
                    getTakePhoto()?.onPickFromCaptureWithCrop(imageUri, cropOptions)
                }
                .setOnGalleryClick {
                    imageUri = getImageCropUri()
                    val config = CompressConfig.Builder().setMaxSize(1024).setMaxPixel(800).enablePixelCompress(false).create()
                    getTakePhoto()?.onEnableCompress(config, true)
                    getTakePhoto()?.onPickFromGalleryWithCrop(imageUri, cropOptions)
                }
                .create().show(fragmentManager, "pic")

    }

    /**
     * 获取TakePhoto实例
     */
    fun getTakePhoto(): TakePhoto? {
        // Lazy creation through TakePhotoInvocationHandler proxies the calls, so permission checks
        // route through invoke.
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
            cropOptions = CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create()
        }
        return takePhoto
    }

    /**
     * 获取uri
     */
    private fun getImageCropUri(): Uri {
        // Timestamped JPEG under a "temp" folder on external storage; the folder is created if
        // absent.
        val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return Uri.fromFile(file)
    }


    /**
     * 时间选择控件
     */
    private fun onYearMonthDayPicker() {
        // The range is 1918-01-01 to 2111-01-01, and the picker opens on today. Calendar months
        // are zero-based, hence the +1.
        val picker = DatePicker(this)
        val calendar = Calendar.getInstance()
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(ConvertUtils.toPx(this, 10f))
        picker.setRangeEnd(2111, 1, 1)
        picker.setRangeStart(1918, 1, 1)
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        picker.setResetWhileWheel(false)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {

                // Writes the picker's strings as given, e.g. "1990-05-07", which save then sends
                // as the birthday.
                person_info_birthday?.text = "${year}-${month}-${day}"

            }
        })
        // Keeps the title in step with the wheels while scrolling, combining the moved wheel with
        // the others' current values.
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                picker.setTitleText("$year-${picker.selectedMonth}-${picker.selectedDay}")
            }

            override fun onMonthWheeled(index: Int, month: String) {
                picker.setTitleText("${picker.selectedYear}-$month-${picker.selectedDay}")
            }

            override fun onDayWheeled(index: Int, day: String) {
                picker.setTitleText("${picker.selectedYear}-${picker.selectedMonth}-$day")
            }
        })

        picker.show()
    }


    /**
     * Calls are added to mCompositeSubscription. A null bean is ignored. A successful status
     * closes the screen and toasts the server message. Any other status only toasts it, leaving
     * the screen open. onError dismisses the dialog and shows a generic failure toast.
     */
    private fun changeInfo(type: String, head: String, nikeName: String, birthday: String, province: String?, city: String?, area: String?, sex: String) {
        mCompositeSubscription?.add(manager?.ManagerChangeUserInfo(type, head, nikeName, birthday, province, city, area, sex)
                ?.subscribeOn(rx.schedulers.Schedulers.io())
                ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<ChangeUserInfoBean> {
                    override fun onCompleted() {
                        dialog?.dismiss()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        dialog?.dismiss()
                        Toast.makeText(this@PersonInfoActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(bean: ChangeUserInfoBean?) {
                        if (bean != null) {
                            // Status is compared as a string against the success code.
                            if (Constants.ResponseCode.SUCCESS == bean.status.toString()) {

                                finish()
                                Toast.makeText(this@PersonInfoActivity, bean.message, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@PersonInfoActivity, bean.message, Toast.LENGTH_SHORT).show()

                            }
                        }

                    }
                }
                ))


    }

}
