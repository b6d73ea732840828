/*
 * Models a paged bank-card response whose payload holds a card list and an isEnd flag. Each Bank
 * can be parcelled: writeToParcel writes id, name, card number, default marker and index, and the
 * Parcel constructor reads them back in that same order.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

class BankCardListResponse : BaseResponse<BankCardListResponse.BankCardListInfo>() {
    data class BankCardListInfo(
        val list: List<Bank>?,
        val isEnd: Boolean
    )

    data class Bank(
        @SerializedName("Id") val id: Int,
        @SerializedName("BankName") val bankName: String?,
        @SerializedName("BankCardNo") val bankCardNo: String?,
        @SerializedName("IsDefault") val isDefault: Int,
        @SerializedName("Index") var index: Int
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(bankName)
            dest.writeString(bankCardNo)
            dest.writeInt(isDefault)
            dest.writeInt(index)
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
