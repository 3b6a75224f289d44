package com.velrotor.reader.utilities.text

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

/** Applies [span] to the whole of [text]. */
fun formatText(text: SpannableString, span: Any): SpannableString {
    text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}

/** Appends [icon] after a space, drawn at the text's line height. */
fun SpannableStringBuilder.addIcon(icon: Drawable): SpannableStringBuilder {
    if (icon.bounds.isEmpty) icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
    append(" ")
    val start = length
    append(" ")
    setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
