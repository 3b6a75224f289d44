/*
 * Holds the module row's view and the RecyclerView that shows the section list.
 */
package dk.velrotor.mobile_edition

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class MobileEditionViewHolder(view: View) : ModuleViewHolder(view) {

    val recyclerView: RecyclerView = view.findViewById(ViewIds.recyclerView)
}
