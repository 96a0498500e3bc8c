/*
 * Gson-mapped text result: a log id, the recognised lines in words_result, and their count kept as
 * a string.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FuYeBean(

        @SerializedName("log_id")
        var log_id: String = "",
        @SerializedName("words_result")
        var words_result: List<Word> = listOf(),
        @SerializedName("words_result_num")
        var words_result_num: String = "") {

        /**
         * Serializable, so a single recognised line can go into a Bundle or Intent extra.
         */
        data class Word(
                @SerializedName("words")
                var words: String = "") : Serializable
}
