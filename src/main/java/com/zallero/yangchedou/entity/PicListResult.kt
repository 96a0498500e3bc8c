/*
 * Result holding a message, path, success flag and a picture list.
 */
package com.zallero.yangchedou.entity

data class PicListResult(
    val message:String,
    val path:String,
    val success:Boolean,
    val list:List<PicInfo>?=listOf()
)
