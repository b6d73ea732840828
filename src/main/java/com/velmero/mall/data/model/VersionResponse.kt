/*
 * Version-check payload for BaseResponse: version, version number and force flag are non-null
 * strings, and title and content may be absent.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class VersionResponse : BaseResponse<VersionResponse.Version>() {

    /**
     * IsForceUpdate is kept as a string, so callers decide how to read it.
     */
    data class Version(
            @SerializedName("Version") val version: String,
            @SerializedName("VersionNo") val versionNo: String,
            @SerializedName("IsForceUpdate") val isForceUpdate: String,
            @SerializedName("VersionTitle") val versionTitle: String?,
            @SerializedName("VersionContent") val versionContent: String?
    )

}
