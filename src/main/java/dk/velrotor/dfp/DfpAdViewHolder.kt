/*
 * Holds the views of one ad row, looked up by id once when the holder is built, so binding code
 * can fill the ad frame, image, text and web view.
 */
package dk.velrotor.dfp

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.dfp.NativeCustomKioskAdView

class DfpAdViewHolder(override val view: View) : ModuleViewHolder(view) {


    /**
     * Container and title are nullable, so layouts without them still bind; a layout missing any
     * of the other four ids fails at construction.
     */
    val adContainer: View? = view.findViewById(R.id.ad_container)
    val titleView: TextView? = view.findViewById(R.id.title_view)
    val adView: NativeCustomKioskAdView = view.findViewById(R.id.ad_view)
    val imageView: ImageView = view.findViewById(R.id.ad_image)
    val textView: TextView = view.findViewById(R.id.ad_text)
    val webView: WebView = view.findViewById(R.id.ad_web_view)




}
