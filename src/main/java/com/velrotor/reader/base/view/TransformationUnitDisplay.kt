package com.velrotor.reader.base.view

import android.content.res.Resources
import android.util.TypedValue

/** Converts the dp sizes of the app configuration into pixels of this screen. */
class TransformationUnitDisplay {

    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
}
