/*
 * Gson-mapped server reply carrying a message, a path and a success flag, each defaulting to empty
 * or false.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

data class BaseResult(

        @SerializedName("message")
        var message: String = "",
        @SerializedName("path")
        var path: String = "",
        @SerializedName("success")
        var success: Boolean = false)
