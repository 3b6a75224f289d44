/*
 * Produces a softened copy of a bitmap at its original size. The blur runs on a copy shrunk by
 * SCALE, where each output pixel averages its in-bounds neighbours within RADIUS.
 */
package dk.velrotor.newest_issue

import android.content.Context
import android.graphics.Bitmap

// Blurs a cover for the module background: scales it down, box-blurs the small copy and scales it back up.
class BackgroundBlur(private val context: Context) {

    fun blur(bitmap: Bitmap): Bitmap {
        // maxOf keeps a dimension at least 1. For example, a 5-pixel-wide cover gives 5 / 8 = 0,
        // which becomes 1.
        val width = maxOf(1, bitmap.width / SCALE)
        val height = maxOf(1, bitmap.height / SCALE)
        val small = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val out = IntArray(pixels.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // n counts only in-bounds neighbours, so an interior pixel averages 25 values
                // while a corner pixel averages 9.
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (dy in -RADIUS..RADIUS) {
                    val yy = y + dy
                    if (yy < 0 || yy >= height) continue
                    for (dx in -RADIUS..RADIUS) {
                        val xx = x + dx
                        if (xx < 0 || xx >= width) continue
                        val p = pixels[yy * width + xx]
                        // ushr rather than shr takes alpha, so an opaque pixel yields 255 and not
                        // a negative value from sign extension.
                        a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff; n++
                    }
                }
                // Each channel average is truncated by integer division, and every result stays in
                // 0 to 255 because it is an average of bytes.
                out[y * width + x] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
        val blurred = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888)
        return Bitmap.createScaledBitmap(blurred, bitmap.width, bitmap.height, true)
    }

    private companion object {
        /**
         * A SCALE of 8 turns an 800 by 600 cover into a 100 by 75 copy before blurring.
         */
        const val SCALE = 8
        const val RADIUS = 2
    }
}
