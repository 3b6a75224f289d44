/*
 * Shares one Glide listener that logs a failed load with its model and the exception message. Both
 * callbacks return false, so Glide still shows the error or loaded drawable itself. Every getter
 * hands out that same object.
 */
package com.velrotor.reader.view.images

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.utils.L

/** Glide request listeners of the app: a failed image load is logged, and Glide goes on as it would. */
object GlideHelper {
    private const val TAG = "GlideHelper"

    /**
     * Renamed because the default getter name would clash with getExceptionLoggerListener()
     * declared below.
     */
    @get:JvmName("exceptionLoggerListenerValue")
    val exceptionLoggerListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            L.w(TAG, "Image load failed for $model: ${e?.message}")
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) =
            false
    }

    @JvmStatic
    fun getExceptionLoggerListener(): RequestListener<Drawable> = exceptionLoggerListener

    @JvmStatic
    fun getRequestListener(): RequestListener<Drawable> = exceptionLoggerListener

    @JvmStatic
    fun getListener(): RequestListener<Drawable> = exceptionLoggerListener
}
