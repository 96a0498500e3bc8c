/*
 * Holds a Gson-parsed JSON response: status fields, a token, an isOpen integer and a list of
 * InsuranceData records, each field bound to the JSON key named in its SerializedName.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor, and a key
 * missing from the JSON keeps its empty, false or zero value.
 */
data class InsuranceBean (
    @SerializedName("baidutoken") var baidutoken: String = "",
    @SerializedName("list") var list: List<InsuranceData> = listOf(),
    @SerializedName("message") var message: String = "",
    @SerializedName("path") var path: String = "",
    @SerializedName("success") var success: Boolean = false,
    @SerializedName("isOpen") var isOpen: Int = 0
){
    /**
     * Only this nested record implements Serializable; the outer InsuranceBean does not.
     */
    data class InsuranceData (
        @SerializedName("id") var id: Int = 0,
        @SerializedName("carNo") var carNo: String = "",
        @SerializedName("createDate") var createDate: String = "",
        @SerializedName("insurerType") var insurerType: String = "",
        @SerializedName("memo") var memo: String = "",
        @SerializedName("orderCode") var orderCode: String = ""
    ) : Serializable
}
