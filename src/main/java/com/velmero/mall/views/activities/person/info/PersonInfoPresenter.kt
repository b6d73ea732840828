/*
 * Runs three flows against the repository: loading user info, submitting nickname and birthday,
 * and replacing the head image. The head image takes a chain of calls: getQiNiuHeadToken, then
 * dealResult stores the token and calls uploadImage2Qiniu, whose success calls refreshHeadImage.
 * Successful replies go to checkCode, and dealResult branches on their type. The qiniuToken,
 * imagePath and mType fields carry state from one step to the next, and mType tells dealResult
 * which success callback to fire.
 */
package com.velmero.mall.views.activities.person.info

import com.velmero.mall.data.AppRepository
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.QiNiuTokenResponse
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.utils.LogUtils
import com.velmero.mall.views.base.BasePresenter
import com.qiniu.android.storage.UploadManager

import io.reactivex.Scheduler

class PersonInfoPresenter(repository: AppRepository,
                          main: Scheduler,
                          io: Scheduler)
    : BasePresenter<PersonInfoContract.View>(repository, main, io),
        PersonInfoContract.Present {

    /**
     * Set only in dealResult from a token response; uploadImage2Qiniu reads it, so the token
     * request must finish first.
     */
    private var qiniuToken: String? = null
    //是否正在获取七牛云Token
    private var isUploading = false
    //当前图片地址
    private var imagePath: String? = null

    //1代表上传头像,2代表修改用户信息
    private var mType = 0

    /**
     * Asks for an upload token for the bucket-avatar bucket; the upload starts from dealResult,
     * not here.
     */
    override fun getQiNiuHeadToken() {
        view?.showLoadingDialog()
        val disposable = repository.getQiNiuToken(view?.getToken(), "bucket-avatar")
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    /**
     * Needs qiniuToken from an earlier token response. On success the returned key is saved and
     * sent to the server as the head image; on failure the loading dialog closes with an error.
     */
    override fun uploadImage2Qiniu() {
        val uploadManager = UploadManager()
        // The callback's key is the key under which the upload was stored; the last argument
        // passes no upload options.
        uploadManager.put(view?.imagePath, view?.key, qiniuToken,
                { key, info, _ ->
                    if (info.isOK) {
                        imagePath = key
                        refreshHeadImage()
                    } else {
                        LogUtils.e("uploadImage2Qiniu", info.error.toString())
                        showDefaultError("上传头像失败，请重新设置")
                    }
                }, null)
    }

    override fun refreshHeadImage() {
        // Stops when the upload gave back no key, since the !! below needs a value.
        if (imagePath.isNullOrBlank()) {
            showDefaultError("上传七牛头像地址为空")
            return
        }
        val disposable = repository.updateHeadImage(view?.getToken(), imagePath!!)
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({
                    // Set before checkCode so that dealResult's fallback branch sees 1 and reports
                    // an image update.
                    mType = 1
                    checkCode(it)
                }, {
                    showDefaultError("上传头像失败，请重新设置")
                })
        addDisposable(disposable)
    }

    override fun changeUserInfo() {
        val nickName = view?.nickName
        if (nickName.isNullOrEmpty()) {
            view?.showToast("请输入用户名")
            return
        }
        val birthDay = view?.birthDay
        if (birthDay.isNullOrEmpty()) {
            view?.showToast("请选择出生日期")
            return
        }
        val map = HashMap<String, String>()
        // The !! cannot throw, because the checks above return on null or empty values.
        map["NikeName"] = nickName!!
        map["Birthday"] = birthDay!!
        view?.showLoadingDialog()
        val disposable = repository.changeUserInfo(view?.getToken(), map)
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({
                    // Value 2 makes dealResult call changeSuccess instead of uploadImageSuccess.
                    mType = 2
                    checkCode(it)
                }, {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    override fun getUserInfo() {
        view?.showLoadingDialog()
        val disposable = repository.getUserInfo(view?.getToken())
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({
                    checkCode(it)
                }, {
                    showDefaultError()
                })
        addDisposable(disposable)
    }

    override fun dealResult(response: BaseResponse<*>) {
        when (response) {
            is QiNiuTokenResponse -> {
                qiniuToken = response.data
                // An empty token starts another token request, so this repeats until a non-empty
                // token arrives or a request fails.
                if (qiniuToken.isNullOrEmpty()) {
                    isUploading = true
                    getQiNiuHeadToken()
                } else {
                    // The dialog is shown again so that it stays up for the whole upload.
                    view?.showLoadingDialog()
                    uploadImage2Qiniu()
                }
            }
            is UserResponse -> {
                val data = response.data
                // A reply with null data updates nothing on screen.
                if (data != null) {
                    view?.showUserInfo(data)
                }
            }
            else -> {
                // The fallback branch handles replies to refreshHeadImage and changeUserInfo;
                // mType 1 means an image update, while 2, or 0 before either call, leads to
                // changeSuccess.
                if (mType == 1) {
                    view?.uploadImageSuccess()
                } else {
                    view?.changeSuccess()
                }
            }
        }
    }
}
