package app.switchmodule

import android.view.View
import android.widget.ImageView

import com.velrotor.reader.base.modules.ModuleViewHolder

class AppSwitchViewHolder(private val view: View) : ModuleViewHolder(view) {

    override fun getView(): View {
        return view
    }

    val imageView: ImageView = view.findViewById(R.id.app_switch_image_view)
}
