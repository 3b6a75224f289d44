package com.velrotor.reader.base.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue

/** The device's screen: its size class and orientation, read from the current configuration. */
object Screen {

    enum class DeviceTypes { PHONE, TABLET }

    private val configuration: Configuration
        get() = Resources.getSystem().configuration

    /** A tablet: the short side is at least 600 dp. */
    @JvmStatic
    fun isTablet(): Boolean = configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isBigScreen(): Boolean = isTablet()

    /** A tablet whose short side is at least 720 dp (10" class). */
    @JvmStatic
    fun isLargeTablet(): Boolean = configuration.smallestScreenWidthDp >= 720

    /** The screen layout is of the large size class or above. */
    @JvmStatic
    fun isLargeScreen(): Boolean =
        (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    @JvmStatic
    fun isLandscape(): Boolean = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isInLandscape(): Boolean = isLandscape()

    /** Wide enough for two panes side by side (at least 840 dp, the expanded width class). */
    @JvmStatic
    fun hasTwoPanels(): Boolean = configuration.screenWidthDp >= 840

    @JvmStatic
    fun getScreenDeviceType(): DeviceTypes = if (isTablet()) DeviceTypes.TABLET else DeviceTypes.PHONE

    /** [dp] in pixels of [context]'s display. */
    @JvmStatic
    fun calculateDensitySize(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}
