/*
 * Downloads a named font through the downloadable fonts provider and applies it to a TextView when
 * it arrives. Each call starts its own background thread and passes its handler to
 * FontsContractCompat, and the callback stops that thread on success and on failure.
 */
package com.velrotor.reader.base.view.fonts

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import android.widget.TextView
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.velrotor.reader.base.R
import com.velrotor.reader.base.utils.Logging

open class CustomFonts {

    open fun requestFont(context: Context, fontName : String, titleModule : TextView) {
        // Custom font
        val handlerThread = HandlerThread("fonts")
        handlerThread.start()
        // The handler gives the font request a looper off the main thread. That thread keeps
        // running until one of the two callback methods quits it.
        val handler = Handler(handlerThread.looper)

        // Request the font from the Google Play Services font provider
        val request = FontRequest("com.google.android.gms.fonts","com.google.android.gms",fontName, R.array.com_google_android_gms_fonts_certs)
        val myCallback: FontsContractCompat.FontRequestCallback = object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: Typeface) {
                handlerThread.quitSafely()
                titleModule.typeface = typeface
            }
            override fun onTypefaceRequestFailed(reason: Int) {
                handlerThread.quitSafely()
                Logging.debug(this, "Error requesting font " + fontName + " into live feed module reason " +reason)
            }
        }
        FontsContractCompat.requestFont(context, request, myCallback, handler)
    }

}
