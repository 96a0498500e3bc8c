/*
 * Models a Gson-parsed response made of a success flag, a message, a path, and two record lists.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor Gson can use, and keys
 * absent from the JSON keep those defaults.
 */
data class InsuranceDetail(

    @SerializedName("list")
    var list: List<InsuranceDetailBean> = listOf(),
    @SerializedName("vehicleinspectionlist")
    var vehicleinspectionlist: List<Vehicleinspection> = listOf(),
    @SerializedName("message")
    var message: String = "",
    @SerializedName("path")
    var path: String = "",
    @SerializedName("success")
    var success: Boolean = false
) {
    /**
     * Element type of the "list" array; a missing id stays 0.
     */
    data class InsuranceDetailBean(

        @SerializedName("baojiaPic")
        var baojiaPic: String = "",
        @SerializedName("carBrand")
        var carBrand: String = "",
        @SerializedName("carNo")
        var carNo: String = "",
        @SerializedName("city")
        var city: String = "",
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("insurerName")
        var insurerName: String = "",
        @SerializedName("insurerType")
        var insurerType: String = "",
        @SerializedName("memo")
        var memo: String = ""
    )

    /**
     * Element of "vehicleinspectionlist", pairing an id with a pic string.
     */
    data class Vehicleinspection(

        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("pic")
        var pic: String = ""
    )
}
