/*
 * Lists consent groups as labelled switches with an on/off caption and writes the user's toggles
 * straight back into the ConsentGroupItem objects. items replaces the whole list, and
 * onBindViewHolder copies each item's name, state and enabled flag into its row.
 * ConsentViewHolder.bind attaches the click handler that updates the item and notifies the
 * optional Interaction.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.Application
import com.velrotor.reader.R

class ConsentGroupsAdapter (context: Context, private val interaction: Interaction? = null)
    : RecyclerView.Adapter<ConsentGroupsAdapter.ConsentViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private var consentGroupsList: List<ConsentGroupItem> = emptyList()

    var items: List<ConsentGroupItem>
        get() = consentGroupsList
        set(newListOfItems) {
            consentGroupsList = newListOfItems
            // Every row is redrawn, since no diff is computed between the old and new lists.
            notifyDataSetChanged()
        }

    override fun getItemCount() = consentGroupsList.size

    override fun onBindViewHolder(holder: ConsentViewHolder, position: Int) {
        consentGroupsList[position].let {
            with(holder) {
                consentGroupSwitch.text = it.groupName
                // Setting isChecked here does not fire the handler from bind, because that handler
                // listens for clicks, not for state changes.
                consentGroupSwitch.isChecked = it.checked
                consentGroupSwitch.isEnabled = it.enabled
                consentGroupSwitchOnOffTextView.text = if (consentGroupSwitch.isChecked) Application.vR.getString(R.string.consent_on) else Application.vR.getString(R.string.consent_off)
                bind(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentViewHolder {
        val view = inflater.inflate(R.layout.consent_group_item, parent, false)
        return ConsentViewHolder(view, interaction)
    }

    class ConsentViewHolder (itemView: View, private val interaction: Interaction?)
        : RecyclerView.ViewHolder(itemView){
        val consentGroupSwitch: Switch = itemView.findViewById(R.id.consent_group_switch)
        val consentGroupSwitchOnOffTextView: TextView = itemView.findViewById(R.id.consent_group_switch_on_off_tv)

        fun bind(item: ConsentGroupItem) {
            // The handler is set on each bind, so a recycled row updates the item it now shows.
            // The switch has already flipped when the click arrives, so isChecked holds the new
            // state.
            consentGroupSwitch.setOnClickListener {
                item.checked = consentGroupSwitch.isChecked
                consentGroupSwitchOnOffTextView.text = if (consentGroupSwitch.isChecked) itemView.resources.getString(R.string.consent_on) else itemView.resources.getString(R.string.consent_off)
                interaction?.onSwitchChanged(item)
            }

        }
    }

    interface Interaction {
        fun onSwitchChanged(item: ConsentGroupItem)
    }
}
