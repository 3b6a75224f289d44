/*
 * Receives a provisional result, keeps its first item on the module, and binds that item to the
 * view holder: it loads the cover with Glide, caps the cover size to the largest front page,
 * applies the title, the top margin and an optional background color, and sets the click handler.
 * The view work runs in a coroutine launched on a new main-dispatcher scope. visibilityChanged is
 * called directly afterwards, so it can run before that binding completes. With no items,
 * provisionalItem becomes null and only visibilityChanged runs.
 */
package dk.velrotor.demo

import android.content.Context
import android.graphics.Color

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.utils.Logging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DemoModulePublicationBinder(
    private val module: DemoModule,
    private val context: Context,
    private val holder: DemoModuleViewHolder,
    private val demoModuleContainer: ConstraintLayout,
    private val demoParentContainer: ConstraintLayout,
    private val showBanner: Boolean
) : (ProvisionalKt) -> Unit {
    override fun invoke(provisionalKt: ProvisionalKt) {
        // firstOrNull leaves provisionalItem null when the list is empty, which skips all of the
        // binding below.
        module.provisionalItem = provisionalKt.provisionalItems.firstOrNull()

        module.provisionalItem?.let {
            // Bind the cover and the module container on the main thread
            CoroutineScope(Dispatchers.Main).launch {
                val item = it
                Glide.with(context)
                    .load(item.coverImageUrl)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(R.drawable.demo_placeholder)
                            .priority(Priority.NORMAL)
                    )
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .listener(PublicationImageListener(module,showBanner,holder))
                    .into(holder.coverImage)
                // When a largest front page exists, its width and height become the cover's
                // maximum size; otherwise the earlier limits stay in place.
                item.largestFrontPage?.let { frontPage ->
                    holder.coverImage.maxWidth = frontPage.width
                    holder.coverImage.maxHeight = frontPage.height
                }

                module.applyModuleTitle(holder)
                module.imposeCustomTopMargin(demoModuleContainer)
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
                // the catch logs this and leaves the background unchanged.
                if (!module.moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
                    try {
                        demoParentContainer.setBackgroundColor(
                            Color.parseColor(
                                module.moduleConfiguration.moduleBackgroundColor
                            )
                        )
                    } catch (e: IllegalArgumentException){
                        Logging.debug(this,"${"parsing color error"} " + module.logTag)
                    }
                }
                // Each tap reports the module title first and then launches the card click action
                // in the fragment's lifecycle scope.
                holder.clickContainer.setOnClickListener {
                    module.onModuleClicked(module.moduleConfiguration.moduleTitle)
                    module.fragmentLifecycleScope.launch(block = DemoModuleCardClickAction(module))
                }
            }
        }
        module.visibilityChanged()
    }
}
