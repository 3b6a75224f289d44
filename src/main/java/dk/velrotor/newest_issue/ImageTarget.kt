/*
 * Glide target that puts a loaded drawable into the view holder's front-page image, and does
 * nothing when that view is missing or the load is cleared.
 */
package dk.velrotor.newest_issue

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageTarget(private val viewHolder: NewestIssueViewHolder) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        viewHolder.frontPageImage?.setImageDrawable(resource)
    }
}
