/*
 * Holds a parsed JSON response listing insurance types, each with nested detail entries; the
 * nested beans are Parcelable so they can be passed between Android components.
 */
package com.zallero.yangchedou.nanchen.insurance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Because every property has a default, keys missing from the JSON keep those defaults.
 */
data class InsuranceType(
    @SerializedName("baidutoken") var baidutoken: String="",
    @SerializedName("insurertypelist") var list: List<InsuranceTypeBean> = listOf(),
    @SerializedName("message") var message: String="",
    @SerializedName("path") var path: String="",
    @SerializedName("success") var success: Boolean=false

) {
    @Parcelize
    data class InsuranceTypeBean(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("insurer_type") var insurer_type: String="",
        @SerializedName("detaillist") var detaillist: List<DeatailBean> = listOf()
    ) : Parcelable

    /**
     * Reads the same "id" and "insurer_type" keys as its parent type.
     */
    @Parcelize
    data class DeatailBean(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("insurer_type") var insurer_type: String=""
    ) : Parcelable
}
