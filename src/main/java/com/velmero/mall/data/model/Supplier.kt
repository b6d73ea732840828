package com.velmero.mall.data.model

/**
 * Every property has a default, giving a no-argument constructor; coordinates are kept as strings,
 * and IsExcellent is an Int defaulting to 1.
 */
data class Supplier(
    var ID: Int = 0,
    var Name: String? = null,
    var Logo: String? = null,
    var HeadImg: String? = null,
    var Phone: String? = null,
    var Address: String? = null,
    var AreaCode: String? = null,
    var Longitude: String? = null,
    var Latitude: String? = null,
    var IsAudit: Boolean = false,
    var IsExcellent: Int = 1,
    var BackGroundImg: String? = null
)
