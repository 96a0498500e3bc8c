@file:JvmName("ThreadManagerKtKt")

package com.zallero.yangchedou.nanchen

// 主线程
fun UI(delay: Long = 0, callBack: () -> Unit) = ThreadManagerKt.ui(callBack, delay)

// 异步线程
fun IO(delay: Long = 0, callBack: () -> Unit) = ThreadManagerKt.io(callBack, delay)
