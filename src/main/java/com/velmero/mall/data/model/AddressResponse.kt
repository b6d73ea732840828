/*
 * Models an address-list response and lets each AddressInfo travel between Android components
 * inside a Parcel. writeToParcel writes the eight strings and then the default flag as an int.
 * CREATOR rebuilds an AddressInfo through the Parcel constructor, which reads the values back in
 * that same order.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class AddressResponse : BaseResponse<List<AddressResponse.AddressInfo>>() {
    data class AddressInfo(
        @SerializedName("Id") val id: String?,
        @SerializedName("CustomerId") val customerId: String?,
        @SerializedName("CustomerName") var customerName: String,
        @SerializedName("CustomerMobile") var customerMobile: String,
        @SerializedName("Province") var province: String,
        @SerializedName("City") var city: String,
        @SerializedName("Area") var area: String,
        @SerializedName("Address") var address: String,
        @SerializedName("IsDefault") var isDefault: Boolean = false
    ) : Parcelable {
        /**
         * Fields are read by position, so this order must match writeToParcel exactly; reordering
         * or adding a field shifts every later value.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(customerId)
            dest.writeString(customerName)
            dest.writeString(customerMobile)
            dest.writeString(province)
            dest.writeString(city)
            dest.writeString(area)
            dest.writeString(address)
            dest.writeInt((if (isDefault) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddressInfo> = object : Parcelable.Creator<AddressInfo> {
                override fun createFromParcel(source: Parcel): AddressInfo {
                    return AddressInfo(source)
                }

                override fun newArray(size: Int): Array<AddressInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }
}
