/*
 * Describes, as Kotlin data classes, the JSON returned by text recognition of a vehicle
 * registration document, with Gson SerializedName annotations tying each JSON key to a property.
 * The top level holds a log id, a field count and a words_result object. That object has one entry
 * per document field, and each entry is a small class whose words property carries the text that
 * was read.
 */
package com.zallero.yangchedou.nanchen.insurance

import com.google.gson.annotations.SerializedName

/**
 * wordsResultNum holds the count reported in the JSON; nothing here checks it against the
 * properties of wordsResult.
 */
data class IdentifyBean(
    @SerializedName("log_id")
    var logId: Long = 0,
    @SerializedName("words_result")
    var wordsResult: WordsResult,
    @SerializedName("words_result_num")
    var wordsResultNum: Int = 0
) {
    /**
     * Each SerializedName key is the field's printed label in Chinese, such as 住址 for address or
     * 号牌号码 for the plate number. These strings must match the response's keys exactly, or Gson
     * will not fill the field.
     */
    data class WordsResult(

        @SerializedName("住址")
        var address: Address = Address(),
        @SerializedName("使用性质")
        var carNature: CarNature = CarNature(),
        @SerializedName("发动机号码")
        var carEngine: CarEngine = CarEngine(),
        @SerializedName("发证日期")
        var carDate: CarDate = CarDate(),
        @SerializedName("号牌号码")
        var carNo: CarNo,
        @SerializedName("品牌型号")
        var carModel: CarModel,
        @SerializedName("所有人")
        var owner: Owner,
        @SerializedName("注册日期")
        var carRegistDate: CarRegistDate,
        @SerializedName("车辆类型")
        var carType: CarType,
        @SerializedName("车辆识别代号")
        var carIdentifyCode: CarIdentifyCode,
        @SerializedName("核定载客")
        var carPerson: CarPerson



    ) {
        /**
         * All eleven holder classes have the same shape: one words string that defaults to empty.
         */
        data class CarDate(
            @SerializedName("words")
            var words: String = ""
        )

        data class CarRegistDate(
            @SerializedName("words")
            var words: String = ""
        )

        data class CarIdentifyCode(
            @SerializedName("words")
            var words: String = ""
        )

        data class CarNature(
            @SerializedName("words")
            var words: String = ""
        )

        data class CarEngine(
            @SerializedName("words")
            var words: String = ""

        )

        data class CarModel(
            @SerializedName("words")
            var words: String = ""
        )

        data class CarNo(
            @SerializedName("words")
            var words: String = ""
        )

        data class Address(
            @SerializedName("words")
            var words: String = ""
        )

        data class CarType(
            @SerializedName("words")
            var words: String = ""
        )

        data class Owner(
            @SerializedName("words")
            var words: String = ""
        )

        data class CarPerson(
            @SerializedName("words")
            var words: String = ""
        )

    }
}
