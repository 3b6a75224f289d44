/*
 * Callback through which a list item reports a selection toggle, passing the already-updated
 * selection lists.
 */
package dk.velrotor.my_downloads

import android.view.View
import com.velrotor.reader.base.model.Catalog

interface MyDownloadsInteraction {
    fun onSelectionChanged(
        position: Int,
        catalog: Catalog?,
        view: View,
        catalogs: List<Catalog>,
        selectedItemsIndices: List<Int>,
        isSelected: Boolean
    )
}
