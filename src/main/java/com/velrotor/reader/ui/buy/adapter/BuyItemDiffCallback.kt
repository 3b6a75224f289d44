/*
 * Matches BuyAdapter rows by product sku during list diffing.
 */
package com.velrotor.reader.ui.buy.adapter

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.ui.buy.data.BuyItem

object BuyItemDiffCallback : DiffUtil.ItemCallback<BuyItem>() {

    override fun areItemsTheSame(oldItem: BuyItem, newItem: BuyItem): Boolean {
        return oldItem.skuDetails.sku == newItem.skuDetails.sku
    }

    override fun areContentsTheSame(oldItem: BuyItem, newItem: BuyItem): Boolean {
        // Only sku and type are compared, so a changed price or description alone does not cause
        // the row to be rebound.
        return oldItem.skuDetails.sku == newItem.skuDetails.sku &&
                oldItem.skuDetails.type == newItem.skuDetails.type
    }
}
