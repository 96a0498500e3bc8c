package com.zallero.yangchedou.nanchen

import android.content.Context

/**
 * toast("…") inside an Activity or any other Context: a short toast of the text.
 */
fun Context.toast(msg: CharSequence) {
    msg.toString().toast()
}
