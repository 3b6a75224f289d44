/*
 * Puts the module's ad view into the holder's ad frame and notifies the frame; an
 * IllegalStateException is only logged.
 */
package dk.velrotor.dfp

import com.velrotor.reader.base.utils.L

suspend fun ShowAdViewWithoutTemplateIdAd(viewHolder: DfpAdViewHolder, module: DFPModule){
        try {
            viewHolder.adView.addView(module.adView)
            viewHolder.adView.onAdViewAdded()
        } catch (ex: IllegalStateException) {
            L.d(module.logTag, "IllegalStateException: $ex")
        }
}
