/*
 * Holds one supplier record for Gson, mapping capitalized JSON keys onto Kotlin properties;
 * coordinates stay strings.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and missing JSON keys
 * keep these defaults; ID's key already matches.
 */
data class Supplier(
    var ID: Int = 0,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Logo") var logo: String? = null,
    @SerializedName("HeadImg") var headImg: String? = null,
    @SerializedName("Phone") var phone: String? = null,
    @SerializedName("Address") var address: String? = null,
    @SerializedName("AreaCode") var areaCode: String? = null,
    @SerializedName("Longitude") var longitude: String? = null,
    @SerializedName("Latitude") var latitude: String? = null,
    @SerializedName("IsAudit") var isAudit: Boolean = false,
    @SerializedName("IsExcellent") var isExcellent: Int = 1,
    @SerializedName("BackGroundImg") var backGroundImg: String? = null
)
