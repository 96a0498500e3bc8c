/*
 * Models a JSON reply with a success flag, message, path and a list of nested records, which Gson
 * fills by matching each SerializedName key.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin generates a no-argument constructor; Gson can then
 * create the object and any key missing from the JSON keeps its default, such as an empty list.
 */
data class InsurancePay(
        @SerializedName("list")
        var list: List<InsurancePayBean> = emptyList(),
        @SerializedName("message")
        var message: String = "",
        @SerializedName("path")
        var path: String = "",
        @SerializedName("success")
        var success: Boolean = false
) {
    /**
     * The JSON key comes from SerializedName, not the property name, so a property can be renamed
     * safely; id is the only non-string field and reads 0 when absent.
     */
    data class InsurancePayBean(
            @SerializedName("carBrand")
            var carBrand: String = "",
            @SerializedName("carNo")
            var carNo: String = "",
            @SerializedName("city")
            var city: String = "",
            @SerializedName("id")
            var id: Int = 0,
            @SerializedName("idCard")
            var idCard: String = "",
            @SerializedName("insurerName")
            var insurerName: String = "",
            @SerializedName("insurerType")
            var insurerType: String = "",
            @SerializedName("memo")
            var memo: String = "",
            @SerializedName("zhifuPic")
            var zhifuPic: String = "",
            @SerializedName("zhifuUrl")
            var zhifuUrl: String = ""
    )
}
