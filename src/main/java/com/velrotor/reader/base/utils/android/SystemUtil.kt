package com.velrotor.reader.base.utils.android

import android.app.ActivityManager
import android.content.Context
import com.velrotor.reader.base.ContextHolder
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/** Facts about the device that decide how screens use memory. */
object SystemUtil {

    /** The size in bytes of the object in serialized form, as it would travel in an Intent extra. */
    @JvmStatic
    fun sizeof(value: Any?): Int {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return bytes.size()
    }

    /**
     * Whether the screen that opened a publication should finish itself: on a low-memory device the
     * publication viewer gets the memory the opener held.
     */
    @JvmStatic
    fun shouldFinishActivity(): Boolean {
        val manager = ContextHolder.instance.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return manager?.isLowRamDevice ?: false
    }

    @JvmStatic
    fun shouldFinishAfterLaunch(): Boolean = shouldFinishActivity()

    @JvmStatic
    fun shouldFinishAfterOpening(): Boolean = shouldFinishActivity()

    @JvmStatic
    fun shouldFinishOnOpen(): Boolean = shouldFinishActivity()
}
