/*
 * Each helper wraps its whole text in one span, and nesting stacks spans over the same range. The
 * plus operator joins pieces with TextUtils.concat, which keeps their spans: for example,
 * bold(color(c, "name")) + " " has length 5, with both spans covering only "name".
 */
package android.aldevio.com.gpswoxclientv3.utils.custom_props

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

// Styled text built in pieces: spannable { bold(color(c, "name")) } + " " + other.

fun spannable(build: () -> SpannableString): SpannableString = build()

private fun span(text: CharSequence?, what: Any): SpannableString =
    SpannableString(text ?: "").apply { setSpan(what, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

fun bold(text: CharSequence?): SpannableString = span(text, StyleSpan(Typeface.BOLD))

fun color(color: Int, text: CharSequence?): SpannableString = span(text, ForegroundColorSpan(color))

operator fun SpannableString.plus(text: CharSequence): SpannableString =
    SpannableString(TextUtils.concat(this, text))
