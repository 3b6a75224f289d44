/*
 * A Glide listener for the publication image. When the image loads, it shows or hides the cover
 * container according to the banner flag; when loading fails, it only logs.
 */
package dk.velrotor.demo

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.utils.Logging

class PublicationImageListener internal constructor(
    private val demoModule: DemoModule,
    private val showBanner: Boolean,
    private val holder: DemoModuleViewHolder
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // The cover is revealed only once an image has actually loaded, and only if the banner is
        // enabled.
        when (showBanner) {
            true -> holder.coverContainer.visibility = View.VISIBLE
            else -> holder.coverContainer.visibility = View.GONE
        }
        // Returning false lets Glide go on to deliver the drawable to its target as usual.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        Logging.debug(this, "${demoModule.logTag} failed to load publication image")
        // Returning false leaves Glide's normal failure handling for the target in place.
        return false
    }
}
