/*
 * Shows purchasable products as a list of buttons, one per BuyItem, and reports taps through
 * BuyItemClickCallback. Submitted lists are diffed by BuyItemDiffCallback, rows are inflated in
 * onCreateViewHolder, and onBindViewHolder wires the tap and sets the button label.
 */
package com.velrotor.reader.ui.buy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.ui.buy.data.BuyItem

class BuyAdapter(
    val appResources: AppResources,
    val callback: BuyItemClickCallback
) : ListAdapter<BuyItem, BuyAdapter.BuyViewHolder>(BuyItemDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyViewHolder =
        BuyViewHolder(
            appResources,
            LayoutInflater.from(parent.context).inflate(
                R.layout.loginbuy_item_button,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: BuyViewHolder, position: Int) {
        val item = getItem(position)
        // The listener is replaced on every bind, so a recycled row reports the item it shows now
        // rather than one it showed earlier.
        holder.buyItemButton.setOnClickListener {
            callback.onItemClicked(item)
        }
        holder.bind(item)
    }

    class BuyViewHolder(
        val appResources: AppResources,
        val itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val buyItemButton: Button = itemView.findViewById(R.id.buy_item)

        fun bind(element: BuyItem) {
            buyItemButton.text = element.getDescriptionAndPrice(appResources)
        }
    }
}
