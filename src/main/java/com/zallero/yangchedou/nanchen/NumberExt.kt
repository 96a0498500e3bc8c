/*
 * Extension helpers that turn numbers and resource IDs into pixels, strings, drawables, colors and
 * views, show toasts and format timestamps. Each lookup goes through the context and resources
 * captured at the top of the file. Most string-returning helpers give back an empty string instead
 * of failing on null, blank or unresolvable input.
 */
@file:JvmName("NumberExt")

package com.zallero.yangchedou.nanchen

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

/**
 * The tolerance is absolute, not relative, so for large floats it behaves like exact equality.
 */
private const val ZERO_DETA = 0.000001f

/**
 * Both values are read once, when the file is first loaded, so the app must already be available
 * from Utils.
 */
val appContext: Context = Utils.getApp()
val res: Resources = Utils.getApp().resources

// 将dp转换成px值
fun Number.toPx(): Int = this.toPxF().toInt()

/**
 * toPx truncates this result toward zero; e.g. at density 2.0, 10.3 dp gives 20.6f px, and toPx
 * returns 20.
 */
fun Number.toPxF(): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(), res.displayMetrics

)

/**
 * 将px值转换为dp值
 */
fun Number.toDp(): Int = this.toDpF().toInt()

/**
 * The result is px × 160 / densityDpi; e.g. 90 px at 480 dpi gives 30 dp.
 */
fun Number.toDpF(): Float = this.toFloat() * DisplayMetrics.DENSITY_DEFAULT / res.displayMetrics.densityDpi


/**
 * 转换资源ID为字符串
 * @param args Array<out Any>
 * @return String
 */
@JvmOverloads
fun Int?.toStringRes(vararg args: Any): String {
    // A null ID yields an empty string rather than an exception.
    if (this == null) {
        return ""
    }
    // Format arguments are passed only when some are given, so a string with literal % signs comes
    // back unformatted.
    return (if (args.isEmpty()) {
        appContext.getString(this)
    } else {
        appContext.getString(this, *args)
    } ?: "")
}

/**
 * toast
 * @receiver String?
 * @param duration Int 0短时间， 1 长时间
 * @return String
 */
@JvmOverloads
fun String?.toast(duration: Int = 0): String {
    if (this.isNullOrBlank()) {
        return ""
    }
    // Any nonzero duration, not only 1, shows the long toast.
    if (duration != 0) {
        ToastUtils.showLong(this)
    } else {
        ToastUtils.showShort(this)
    }
    return this
}

/**
 * 资源文件toast
 * @receiver Int
 * @param duration Int 0短时间， 1 长时间
 * @return String
 */
@JvmOverloads
fun Int.toast(duration: Int = 0): String {
    // An unknown resource ID throws inside getString; the exception is swallowed and an empty
    // string returned without a toast.
    return try {
        appContext.getString(this).toast(duration)
    } catch (e: Exception) {
        ""
    }
}

/**
 * 格式化时间戳
 * @param dateFormat String?
 * @param locale Locale
 * @return String
 */
@JvmOverloads
fun Long.formatDate(dateFormat: String?, locale: Locale = Locale.CHINA): String =
    try {
        // A null or malformed pattern throws, which is caught and turned into an empty string.
        SimpleDateFormat(dateFormat, locale).format(Date(this)) ?: ""
    } catch (e: Exception) {
        ""
    }

/**
 * 功能描述：资源ID转Drawable
 */
fun Int.toDrawable(): Drawable =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // The result is non-null asserted, so a null drawable throws here.
        appContext.getDrawable(this)!!
    } else {
        res.getDrawable(this)
    }

/**
 *
 * 功能描述：xml转view
 *
 * @param context
 * @param viewGroup 默认为null
 * @param attach    默认为false
 * @return
 */
@JvmOverloads
fun Int.toView(
    context: Context = appContext,
    viewGroup: ViewGroup? = null,
    attach: Boolean = false
): View {
    return LayoutInflater.from(context).inflate(this, viewGroup, attach)
}


/**
 * 功能描述：获取颜色，适配6.0
 */
fun Int.toColorRes(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        appContext.getColor(this)
    } else {
        res.getColor(this)
    }
}


fun Float.isCloseTo(num: Float): Boolean {
    return abs(this - num) < ZERO_DETA
}

fun Float.isZero(): Boolean {
    return abs(this - 0) < ZERO_DETA
}


fun Boolean.toVisible(): Int {
    // False maps to INVISIBLE, so the view still takes layout space.
    return if (this) View.VISIBLE else View.INVISIBLE
}
