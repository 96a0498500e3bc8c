/*
 * Gson-mapped server reply whose citylist holds id and name pairs, next to the same message, path
 * and success fields as BaseResult.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

data class CityBean(

        @SerializedName("citylist")
        var citylist: List<CityData> = listOf(),
        @SerializedName("message")
        var message: String = "",
        @SerializedName("path")
        var path: String = "",
        @SerializedName("success")
        var success: Boolean = false) {

        /**
         * One list entry; id defaults to 0 and name to empty.
         */
        data class CityData(
                @SerializedName("id")
                var id: Int = 0,
                @SerializedName("name")
                var name: String = "")
}
