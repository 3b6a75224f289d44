package dk.velrotor.archive

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

/**
 * Items are the same when catalog and customer match; contents are the same when the items are equal.
 */
val diffCallback = object : DiffUtil.ItemCallback<ProvisionalItem>() {
    override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
        return oldItem.catalog == newItem.catalog && oldItem.customer == newItem.customer
    }

    override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) =
        oldItem == newItem
}
