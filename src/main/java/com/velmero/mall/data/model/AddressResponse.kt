package com.velmero.mall.data.model

import android.os.Parcel
import android.os.Parcelable

class AddressResponse : BaseResponse<List<AddressResponse.AddressInfo>>() {
    data class AddressInfo(
        val Id: String?,
        val CustomerId: String?,
        var CustomerName: String,
        var CustomerMobile: String,
        var Province: String,
        var City: String,
        var Area: String,
        var Address: String,
        var IsDefault: Boolean = false
    ) : Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later value.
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

        /**
         * Zero because the parcel carries no file descriptors.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(Id)
            dest.writeString(CustomerId)
            dest.writeString(CustomerName)
            dest.writeString(CustomerMobile)
            dest.writeString(Province)
            dest.writeString(City)
            dest.writeString(Area)
            dest.writeString(Address)
            // The Boolean travels as an int, 1 for true and 0 for false; the reading constructor
            // treats only 1 as true.
            dest.writeInt((if (IsDefault) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddressInfo> = object : Parcelable.Creator<AddressInfo> {
                override fun createFromParcel(source: Parcel): AddressInfo {
                    return AddressInfo(source)
                }

                // Array slots stay null until the framework fills them with createFromParcel
                // results.
                override fun newArray(size: Int): Array<AddressInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }
}
