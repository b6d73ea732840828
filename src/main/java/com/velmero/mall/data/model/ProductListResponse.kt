/*
 * Maps a paged product list from JSON with Gson, filling BaseListResponse with Product items that
 * may each hold a list of Picture entries. Only Picture is Parcelable. Its Parcel constructor must
 * read the fields in the same order that writeToParcel writes them.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class ProductListResponse : BaseListResponse<ProductListResponse.Product>() {

    /**
     * Every field is nullable, so keys missing from the JSON leave null. ID has no SerializedName,
     * so Gson matches the key by the field name ID exactly.
     */
    data class Product(
            @SerializedName("Color") val color:String?,
            @SerializedName("ShippingMethod") val shippingMethod:String?,
            val ID: String?,
            @SerializedName("Sku") val sku: String?,
            @SerializedName("Name") val name: String?,
            @SerializedName("ShortDescription") val shortDescription: String?,
            @SerializedName("FullDescription") val fullDescription: String?,
            @SerializedName("StockQuantity") val stockQuantity: Int?,
            @SerializedName("Category") val category: Int?,
            @SerializedName("Price") val price: String?,
            @SerializedName("SpecialPrice") val specialPrice: String?,
            @SerializedName("Status") val status: Int?,
            @SerializedName("ShopId") val shopId: Int?,
            @SerializedName("ShopName") val shopName: String?,
            @SerializedName("Image") val image: String?,
            @SerializedName("Picture") val picture: List<Picture>?,
            @SerializedName("Remarks") val remarks: String?,
            @SerializedName("Minimum") val minimum: Int?,
            @SerializedName("IsAudit") val isAudit: Boolean?,
            @SerializedName("EvaluateCount") val evaluateCount:Int?,
            @SerializedName("Rating") val rating:Int?,
            @SerializedName("IsOptimize") var isOptimize:String?
    )

    data class Picture(
            @SerializedName("AttachmentId") val attachmentId: String?,
            @SerializedName("Name") val name: String?,
            @SerializedName("PictureUrl") var pictureUrl: String?,
            @SerializedName("IsCover") val isCover: Boolean?,
            @SerializedName("FileType") var fileType: Int = 0
    ) : Parcelable {
        // Reads the fields in the same order as writeToParcel. Changing either order alone would
        // shift the values into the wrong properties.
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
                source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(attachmentId)
            writeString(name)
            writeString(pictureUrl)
            // writeValue is used instead of a primitive write so that a null isCover comes back as
            // null and not false.
            writeValue(isCover)
            writeInt(fileType)
        }

        // Returns 0 because the class holds no file descriptors.
        override fun describeContents() = 0

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android looks up when it rebuilds
             * a Picture from a Parcel.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Picture> = object : Parcelable.Creator<Picture> {
                override fun createFromParcel(source: Parcel): Picture = Picture(source)
                override fun newArray(size: Int): Array<Picture?> = arrayOfNulls(size)
            }
        }
    }
}
