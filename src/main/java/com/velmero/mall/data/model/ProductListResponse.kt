package com.velmero.mall.data.model

import android.os.Parcel
import android.os.Parcelable

class ProductListResponse : BaseListResponse<ProductListResponse.Product>() {

    data class Product(
            val Color:String?,
            val ShippingMethod:String?,
            val ID: String?,
            val Sku: String?,
            val Name: String?,
            val ShortDescription: String?,
            val FullDescription: String?,
            val StockQuantity: Int?,
            val Category: Int?,
            val Price: String?,
            val SpecialPrice: String?,
            val Status: Int?,
            val ShopId: Int?,
            val ShopName: String?,
            val Image: String?,
            val Picture: List<Picture>?,
            val Remarks: String?,
            val Minimum: Int?,
            val IsAudit: Boolean?,
            val EvaluateCount:Int?,
            val Rating:Int?,
            var IsOptimize:String?
    )

    data class Picture(
            val AttachmentId: String?,
            val Name: String?,
            var PictureUrl: String?,
            val IsCover: Boolean?,
            var FileType: Int = 0
    ) : Parcelable {
        /**
         * Reads fields in the same order writeToParcel writes them. Reordering either side shifts
         * every value after the change.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
                source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(AttachmentId)
            writeString(Name)
            writeString(PictureUrl)
            writeValue(IsCover)
            writeInt(FileType)
        }

        /**
         * Nothing written here is a file descriptor, so no content flags apply.
         */
        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Picture> = object : Parcelable.Creator<Picture> {
                override fun createFromParcel(source: Parcel): Picture = Picture(source)
                override fun newArray(size: Int): Array<Picture?> = arrayOfNulls(size)
            }
        }
    }
}
