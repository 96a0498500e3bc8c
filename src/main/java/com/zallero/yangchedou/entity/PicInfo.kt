/*
 * Pairs a name with a list of picture beans.
 */
package com.zallero.yangchedou.entity

data class PicInfo(
    val name:String,
    val pic:List<PicInfoResponse.PicInfoBean>
)
