/*
 * Holds a Gson-parsed response whose insurerCompanylist array is stored in the property list, next
 * to the success, message and path status fields.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

data class InsuranceCompany (
    @SerializedName("insurerCompanylist") var list: List<InsuranceCompanyBean> = listOf(),
    @SerializedName("message") var message: String = "",
    @SerializedName("path") var path: String = "",
    @SerializedName("success") var success: Boolean = false
){
    /**
     * Each company entry pairs a numeric id with a name, both defaulting when absent.
     */
    data class InsuranceCompanyBean (
        @SerializedName("id") var id: Int = 0,
        @SerializedName("name") var name: String = ""
    )
}
