/*
 * Holds the inflated module view and looks up its image view once, so every bind reuses it.
 */
package app.switchmodule

import android.view.View
import android.widget.ImageView

import com.velrotor.reader.base.modules.ModuleViewHolder

class AppSwitchViewHolder(override val view: View) : ModuleViewHolder(view) {

    val imageView: ImageView = view.findViewById(R.id.app_switch_image_view)
}
