/*
 * Blurs a Glide-loaded image into a backdrop once it arrives. When the result is a BitmapDrawable
 * with a bitmap and a background view exists, a blurred copy fills that view and the content
 * view's bottom margin is cut to a third. Failures and other drawable types change nothing, and
 * both callbacks return false so Glide still sets the image on its own target.
 */
package dk.velrotor.newest_issue

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.view.AspectImageView

class BackgroundBlurListener(private val backgroundView: ImageView?, private val contentView: AspectImageView) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (resource is BitmapDrawable) {
            val bitmap = resource.bitmap
            if (bitmap != null && backgroundView != null) {
                val blur = BackgroundBlur(backgroundView.context)
                backgroundView.setImageDrawable(BitmapDrawable(backgroundView.context.resources, blur.blur(bitmap)))
                backgroundView.scaleType = ImageView.ScaleType.FIT_XY
                // The cast throws ClassCastException unless the content view's parent supplies
                // margin layout params.
                val layoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams
                // Integer truncation after dividing: a bottom margin of 90 becomes 30, and 10
                // becomes 3.
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (layoutParams.bottomMargin / 3.0).toInt())
                contentView.layoutParams = layoutParams
            }
        }
        return false
    }
}
