/*
 * Gson-mapped response model: an outer envelope carries a success flag, a message, a path and a
 * list of insurance edit records. Each record holds vehicle and policy fields keyed by the JSON
 * names in its annotations.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor and any key missing from
 * the JSON keeps its default value.
 */
data class InsuranceEdit(
    @SerializedName("list")
    var list: List<InsuranceEditBean> = emptyList(),
    @SerializedName("message")
    var message: String = "",
    @SerializedName("path")
    var path: String = "",
    @SerializedName("success")
    var success: Boolean = false
) {
    data class InsuranceEditBean(
        @SerializedName("carBrand")
        var carBrand: String = "",
        @SerializedName("policyPhone")
        var policyPhone: String = "",
        @SerializedName("carEngine")
        var carEngine: String = "",
        @SerializedName("carName")
        var carName: String = "",
        @SerializedName("carNo")
        var carNo: String = "",
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("insurerName")
        var insurerName: String = "",
        @SerializedName("insurerType")
        var insurerType: String = "",
        @SerializedName("isCarName")
        var isCarName: Int = 0,
        @SerializedName("memo")
        var memo: String = "",
        @SerializedName("rigisterDate")
        var rigisterDate: String = "",
        @SerializedName("seatsCount")
        var seatsCount: Int = 0,
        @SerializedName("vinNo")
        var vinNo: String = "",
        @SerializedName("insurerCompany")
        var insurerCompany: String = "",
        @SerializedName("city")
        var city: String = ""
    )
}
