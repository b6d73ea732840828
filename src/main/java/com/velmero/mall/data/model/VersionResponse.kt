package com.velmero.mall.data.model

class VersionResponse : BaseResponse<VersionResponse.Version>() {

    /**
     * IsForceUpdate is a String, not a Boolean. Only the title and content may be null.
     */
    data class Version(
            val Version: String,
            val VersionNo: String,
            val IsForceUpdate: String,
            val VersionTitle: String?,
            val VersionContent: String?
    )

}
