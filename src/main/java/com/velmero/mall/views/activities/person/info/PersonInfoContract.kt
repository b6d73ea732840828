/*
 * Pairs a view that supplies an upload key, local image path, nickname and birthday and receives
 * results with a presenter that fetches a token, uploads the image and updates user info.
 */
package com.velmero.mall.views.activities.person.info

import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.views.base.MvpPresenter
import com.velmero.mall.views.base.MvpView

interface PersonInfoContract {

    interface View : MvpView {

        /**
         * Used as the upload's object key; the key the upload returns is then saved as the head
         * image.
         */
        val key: String

        val imagePath : String?

        val nickName : String?

        val birthDay : String?

        fun uploadImageSuccess()

        fun changeSuccess()

        fun showUserInfo(userInfo: UserResponse.UserInfo?)
    }

    interface Present : MvpPresenter<View> {

        fun getQiNiuHeadToken()

        fun uploadImage2Qiniu()

        fun refreshHeadImage()

        fun changeUserInfo()

        fun getUserInfo()
    }
}
