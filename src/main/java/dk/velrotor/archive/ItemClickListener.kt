package dk.velrotor.archive

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

interface ItemClickListener {
    /**
     * Something was clicked.
     * @param provisionalItem the item that was clicked on
     */
    fun onItemClick(provisionalItem: ProvisionalItem)
}
