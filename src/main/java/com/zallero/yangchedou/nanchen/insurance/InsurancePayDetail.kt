/*
 * Gson maps a JSON response onto these classes: a success flag, message and path wrap a list of
 * per-record entries. Because every constructor parameter has a default, Kotlin generates a
 * no-argument constructor, so fields absent from the JSON keep the empty, zero or false defaults.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

/**
 * An absent list stays empty rather than null, so callers can iterate it without a null check.
 */
data class InsurancePayDetail(

    @SerializedName("list")
    var list: List<InsurancePayDetailBean> = emptyList(),
    @SerializedName("message")
    var message: String = "",
    @SerializedName("path")
    var path: String = "",
    @SerializedName("success")
    var success: Boolean = false
){
    /**
     * One list entry; numeric fields default to 0 and text fields to empty strings.
     */
    data class InsurancePayDetailBean(
        @SerializedName("carBrand")
        var carBrand: String = "",
        @SerializedName("carNo")
        var carNo: String = "",
        @SerializedName("city")
        var city: String = "",
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("jiaoqiangPic")
        var jiaoqiangPic: String = "",
        @SerializedName("mailState")
        var mailState: Int = 0,
        @SerializedName("deliveryMemo")
        var deliveryMemo: String = "",
        @SerializedName("memo")
        var memo: String = "",
        @SerializedName("insurerName")
        var insurerName: String = "",
        @SerializedName("tradePic")
        var tradePic: String = ""
    )
}
