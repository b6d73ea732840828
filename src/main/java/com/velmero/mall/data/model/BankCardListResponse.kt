package com.velmero.mall.data.model

import android.os.Parcel
import android.os.Parcelable

class BankCardListResponse : BaseResponse<BankCardListResponse.BankCardListInfo>() {
    data class BankCardListInfo(
        val list: List<Bank>?,
        val isEnd: Boolean
    )

    data class Bank(
        val Id: Int,
        val BankName: String?,
        val BankCardNo: String?,
        val IsDefault: Int,
        var Index: Int
    ) : Parcelable {
        /**
         * Field order must match writeToParcel: Id, BankName, BankCardNo, IsDefault, Index.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(Id)
            dest.writeString(BankName)
            dest.writeString(BankCardNo)
            // IsDefault is an Int, so it is written and read unchanged, with no Boolean
            // conversion.
            dest.writeInt(IsDefault)
            // Index is mutable, so the value written is whatever it holds at parcel time.
            dest.writeInt(Index)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Bank> = object : Parcelable.Creator<Bank> {
                override fun createFromParcel(source: Parcel): Bank {
                    return Bank(source)
                }

                override fun newArray(size: Int): Array<Bank?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }
}
