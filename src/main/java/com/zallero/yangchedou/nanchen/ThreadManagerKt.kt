/*
 * Runs callbacks either on the main thread through a main-looper Handler or on a five-thread
 * scheduled pool after a delay in milliseconds.
 */
package com.zallero.yangchedou.nanchen

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal object ThreadManagerKt {

    private val handler = Handler(Looper.getMainLooper())
    private val ioThread = Executors.newScheduledThreadPool(5)

    fun ui(callBack: () -> Unit, delay: Long) {
        // A callback runs inline only with zero delay on the main thread; otherwise it is posted.
        if (delay == 0L && isUIThread) {
            callBack()
        } else handler.postDelayed({ callBack() }, delay)
    }

    fun io(callBack: () -> Unit, delay: Long) {
        ioThread.schedule({ callBack() }, delay, TimeUnit.MILLISECONDS)
    }

    private val isUIThread: Boolean
        get() = Thread.currentThread().id == Looper.getMainLooper().thread.id
}
