/*
 * A Glide transformation that returns a filtered, downscaled copy of the source, dividing the
 * width by 64 and the height by 4 with a floor of 1 pixel. For example, 640 by 480 becomes 10 by
 * 120.
 */
package dk.velrotor.article_teaser

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BlurTransformation : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        return Bitmap.createScaledBitmap(
            toTransform,
            (toTransform.width / 64).coerceAtLeast(1),
            (toTransform.height / 4).coerceAtLeast(1),
            true
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key bytes are fixed, so every instance shares one disk cache key.
        messageDigest.update("blur".toByteArray())
    }
}
