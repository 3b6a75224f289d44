package com.velrotor.reader.base.utils

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ContentResolver
import android.content.res.Resources
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.ListView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object UIHelper {

    /** Alpha of the scrim laid over header photos. */
    private const val SCRIM_ALPHA = 0x99

    /** True when text on [color] needs to be light (perceived brightness under one half). */
    @JvmStatic
    fun isColorDark(color: Int): Boolean {
        val brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return brightness < 0.5
    }

    @JvmStatic
    fun isDarkColor(color: Int): Boolean = isColorDark(color)

    @JvmStatic
    fun getPixels(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = getPixels(dp)

    /** [color] at the scrim's alpha. */
    @JvmStatic
    fun getScrimColor(color: Int): Int = Color.argb(SCRIM_ALPHA, Color.red(color), Color.green(color), Color.blue(color))

    @JvmStatic
    fun createColorFilter(color: Int): ColorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

    /** [color] laid over the image with the opacity [alpha] (0..1). */
    @JvmStatic
    fun createColorFilter(color: Int, alpha: Float): ColorFilter =
        createColorFilter(Color.argb((alpha * 255).toInt().coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color)))

    /** Mixes [colorShare] of [color] into the image and lightens it by [lighten] (both 0..1). */
    @JvmStatic
    fun getFilterColor(color: Int, colorShare: Float, lighten: Float): ColorFilter {
        val keep = 1 - colorShare
        fun add(channel: Int) = channel * colorShare + 255 * lighten
        return ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
            keep, 0f, 0f, 0f, add(Color.red(color)),
            0f, keep, 0f, 0f, add(Color.green(color)),
            0f, 0f, keep, 0f, add(Color.blue(color)),
            0f, 0f, 0f, 1f, 0f
        )))
    }

    /** A light colour darkened by a fifth, so it can carry an image tint; a dark one stays. */
    @JvmStatic
    fun adjustColor(color: Int): Int {
        if (isColorDark(color)) return color
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.8f
        return Color.HSVToColor(Color.alpha(color), hsv)
    }

    /** Tints an icon white, the colour of icons laid over covers. */
    @JvmStatic
    fun applyTint(drawable: Drawable?) {
        if (drawable == null) return
        DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), Color.WHITE)
    }

    @JvmStatic
    fun areAnimationsEnabled(contentResolver: ContentResolver): Boolean =
        Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

    @JvmStatic
    fun animateStatusBarColor(window: Window, @ColorRes fromColor: Int, @ColorRes toColor: Int) {
        val context = window.context
        val animator = ValueAnimator.ofArgb(ContextCompat.getColor(context, fromColor), ContextCompat.getColor(context, toColor))
        animator.addUpdateListener { window.statusBarColor = it.animatedValue as Int }
        animator.start()
    }

    /** Height of the toolbar (the theme's action bar size) below the status bar. */
    @JvmStatic
    fun getToolbarClearance(activity: Activity): Int {
        val value = TypedValue()
        val actionBar = if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
            TypedValue.complexToDimensionPixelSize(value.data, activity.resources.displayMetrics) else 0
        return actionBar + getStatusBarHeight(activity)
    }

    @JvmStatic
    fun getTopClearance(activity: Activity): Int = getToolbarClearance(activity)

    private fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Makes a list inside a scrolling parent as tall as all its rows. */
    @JvmStatic
    fun setListViewHeightBasedOnChildren(listView: ListView?) {
        val adapter = listView?.adapter ?: return
        val widthSpec = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.UNSPECIFIED)
        var height = 0
        for (i in 0 until adapter.count) {
            val item = adapter.getView(i, null, listView)
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
            height += item.measuredHeight
        }
        val params = listView.layoutParams
        params.height = height + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0)
        listView.layoutParams = params
        listView.requestLayout()
    }
}
