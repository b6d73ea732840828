/*
 * Shows the user's avatar and lets them replace it with a camera or gallery picture. Tapping the
 * image opens SelectPicDialog, and both choices go through the TakePhoto library with a 1:1 crop
 * and a compression config. takeSuccess stores the resulting file path in mPicPath and asks the
 * presenter for an upload token; imagePath and key expose that path and a generated upload name to
 * the contract. Runtime permissions go through invoke: a WAIT result stores the InvokeParam, which
 * onRequestPermissionsResult later passes back to PermissionManager to resume. getTakePhoto
 * creates the TakePhoto proxy and cropOptions together on first use.
 */
package com.velmero.mall.weex.Activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import com.bumptech.glide.Glide
import com.velmero.mall.Constants
import com.velmero.mall.R
import com.velmero.mall.data.Injection
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.utils.GlideImgManager
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.activities.person.info.PersonInfoContract
import com.velmero.mall.views.activities.person.info.PersonInfoPresenter
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.widgets.SelectPicDialog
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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_head.*

import java.io.File

class HeadActivity : BaseActivity<PersonInfoContract.View, PersonInfoPresenter>(), PersonInfoContract.View, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Only the avatar is used. A null user or avatar leaves the current image in place.
     */
    override fun showUserInfo(userInfo: UserResponse.UserInfo?) {
        userInfo?.apply {
            this.avatar?.let {
                GlideImgManager.loadCircleImage(this@HeadActivity, it, activity_head_iv)
            }
        }
    }

    override fun changeSuccess() {
        TODO("not implemented")
    }

    override val birthDay: String? get() {
        TODO("not implemented")
    }

    override val nickName: String? get() {
        TODO("not implemented")
    }

    override fun uploadImageSuccess() {
        // Sets the shared Constants.person_need_refresh flag, then shows the local file at
        // mPicPath as a circle image instead of fetching it back.
        Constants.person_need_refresh = true
        GlideImgManager.loadCircleImage(this@HeadActivity, File(mPicPath), activity_head_iv)
    }

    /**
     * Built from the stored "phone" value and the current time in milliseconds, so each read gives
     * a new key unless two reads fall in the same millisecond.
     */
    override val key: String get() {
        return "icon_head_" + SPUtils.getValue("phone") + "_" + System.currentTimeMillis()
    }

    override val imagePath: String? get() {
        return mPicPath
    }

    override fun getChildPresent(): PersonInfoPresenter {
        return PersonInfoPresenter(Injection.provideAppRepo(), AndroidSchedulers.mainThread(), Schedulers.io())
    }

    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        // invokeParam must be non-null here. It is stored only when the check returns WAIT, so
        // onRequestPermissionsResult can resume it once the user answers.
        var type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam!!.method)
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }


    override fun takeCancel() {
    }

    override fun takeSuccess(result: TResult?) {
        // compressPath is used only when image.isCompressed is true; otherwise originalPath is
        // used. A null result or null image gives null.
        mPicPath = if (result?.image == null || result?.image?.isCompressed != true) {
            if (result == null || result.image == null) null else result?.image?.originalPath;
        } else {
            if (result == null || result.image == null) null else result.image?.compressPath
        }
        mPresenter?.getQiNiuHeadToken()
    }


    override fun takeFail(result: TResult?, msg: String?) {
        showToast(msg)
    }

    /**
     * Created lazily in getTakePhoto together with cropOptions; read it only through getTakePhoto.
     */
    private var takePhoto: TakePhoto? = null
    private var imageUri: Uri? = null
    /**
     * Assigned only in invoke() on WAIT; null before then.
     */
    private var invokeParam: InvokeParam? = null
    private var cropOptions: CropOptions? = null
    private var mPicPath: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards camera, gallery and crop results so TakePhoto can finish and call takeSuccess,
        // takeFail or takeCancel. getTakePhoto creates the instance if it was not yet built.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the invokeParam stored by invoke, so the waiting capture or pick can resume after
        // the user answers.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity_head_iv?.setOnClickListener {
            showTakePhotoDialog()
        }
        title_text?.text = "头像"
        right_txt?.text = "更换头像"
        right_txt?.visibility = View.GONE
        // Returns RESULT_OK with an intent that has no extras and closes the screen; the button
        // itself is hidden just above.
        right_txt?.setOnClickListener(View.OnClickListener {
            val intent = Intent(this, HeadActivity::class.java)
            setResult(Activity.RESULT_OK, intent)
            finish()

        })
        title_back_layout?.setOnClickListener {
            finish()
        }
        // The optional "PicPath" extra is shown as the initial image.
        if (intent.getStringExtra("PicPath") != null) {
            Glide.with(this).load(intent.getStringExtra("PicPath")).into(activity_head_iv)
        }
    }

    private fun showTakePhotoDialog() {
        SelectPicDialog.Builder()
                .setOnCameraClick {
                    // Each tap creates a new timestamped file for the cropped output.
                    imageUri = getImageCropUri()
                    var config = CompressConfig.Builder().setMaxSize(1024).setMaxPixel(800).enablePixelCompress(false).create()
                    getTakePhoto()?.apply {
                        this.onEnableCompress(config, true)
                    }
                    // getTakePhoto runs before the lambda reads cropOptions, so on the first use
                    // the crop options already exist when the capture starts.
                    getTakePhoto()?.apply {
                        onPickFromCaptureWithCrop(imageUri, cropOptions)
                    }
                }
                .setOnGalleryClick {
                    imageUri = getImageCropUri()
                    var config = CompressConfig.Builder().setMaxSize(1024).setMaxPixel(800).enablePixelCompress(false).create()
                    getTakePhoto()?.apply {
                        onEnableCompress(config, true)
                    }
                    getTakePhoto()?.apply {
                        onPickFromGalleryWithCrop(imageUri, cropOptions)
                    }
                }
                .create()
                .show(fragmentManager, "pic")
    }

    private fun getImageCropUri(): Uri {//生成图片路径
        // The path is <external storage>/temp/<current millis>.jpg. The temp directory is created
        // if it is missing.
        val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }


    fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            // Wraps TakePhotoImpl in TakePhotoInvocationHandler.of(this), which links the proxy to
            // this activity's InvokeListener. cropOptions asks for a square 1:1 crop using
            // TakePhoto's own cropper.
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
            cropOptions = CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
        }
        return takePhoto;
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_head
    }
}
