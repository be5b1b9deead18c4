/*
 * Maps values to View visibility constants, converts time strings to minutes and picks an error
 * message resource. The viewHidden overloads differ only in what counts as present: non-empty
 * text, non-zero, non-null or true.
 */
package tw.com.nordelia.techmore.android.util

import android.location.Location
import android.view.View

import java.net.UnknownHostException

import tw.com.nordelia.techmore.android.R

fun viewHidden(value: String) = if (value.isNotEmpty()) View.VISIBLE else View.GONE

fun viewInvisible(value: String) = if (value.isNotEmpty()) View.VISIBLE else View.INVISIBLE

fun viewHidden(value: Int) = if (value != 0) View.VISIBLE else View.GONE

/**
 * Expects three colon-separated parts giving minutes to one decimal, e.g. "1:30:30" gives
 * 60+30+0.5, "90.5", in the default locale's decimal form; fewer parts throw.
 */
fun parserTimeToMinutes(time: String) = time.split(":").map { it.toFloat() }.let {
    "%.1f".format(it[0] * 60 + it[1] + it[2] / 60)
}

/**
 * A failed host lookup maps to the offline message; every other throwable maps to the timeout
 * message.
 */
fun handleException(e: Throwable):Int{
    return if (e is UnknownHostException) R.string.error_internet_is_offline
    else {
        R.string.timeout
    }
}

fun viewHidden(value: Location?) = if (value != null) View.VISIBLE else View.GONE
fun viewHidden(value: Boolean) = if (value) View.VISIBLE else View.GONE
