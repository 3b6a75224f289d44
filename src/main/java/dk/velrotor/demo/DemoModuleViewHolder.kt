/*
 * Wraps a demo module's item view and resolves its title, cover image, cover container, click
 * container and banner container through DemoViewIds once at construction. Binders such as the
 * publication binder then use these fields instead of looking the views up again.
 */
package dk.velrotor.demo

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velrotor.reader.base.modules.ModuleViewHolder

open class DemoModuleViewHolder(
    view: View
) : ModuleViewHolder(view) {
    override val view: View = view
    val titleView: TextView = view.findViewById(DemoViewIds.titleView)
    val coverImage: ImageView = view.findViewById(DemoViewIds.coverImage)
    val coverContainer: RelativeLayout = view.findViewById(DemoViewIds.coverContainer)
    val clickContainer: ConstraintLayout = view.findViewById(DemoViewIds.clickContainer)
    val bannerContainer: ConstraintLayout = view.findViewById(DemoViewIds.bannerContainer)

}
