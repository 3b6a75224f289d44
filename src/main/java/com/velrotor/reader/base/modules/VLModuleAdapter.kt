/*
 * Shows a list of modules in a RecyclerView, kept in a SortedList ordered by ascending priority.
 * Adding or removing a module goes through that SortedList, whose callback notifies this adapter
 * of inserts, removals, moves and changes. Each row's view type, holder creation, binding and
 * attach and detach events are handed to the module at that position.
 */
package com.velrotor.reader.base.modules

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Recyclerview adapter connect modules to the screen
 */
public class VLModuleAdapter :
        RecyclerView.Adapter<ModuleViewHolder>() {

    public fun addModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        listOfVisibleModules.add(AdapterModule(module))
    }

    public fun removeModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        listOfVisibleModules.remove(AdapterModule(module))
    }

    private val listOfVisibleModules = SortedList<AdapterModule>(
            AdapterModule::class.java,
            object : SortedListAdapterCallback<AdapterModule>(this@VLModuleAdapter) {

                override fun areContentsTheSame(oldItem: AdapterModule, newItem: AdapterModule): Boolean {
                    // Contents count as unchanged unless the module reports a change, so
                    // SortedList only sends change notifications for modules whose
                    // hasContentChanged returns true.
                    return !oldItem.module.hasContentChanged()
                }

                override fun compare(o1: AdapterModule, o2: AdapterModule): Int {
                    // Lower priority sorts first; priorities 1 and 5 give -4, placing the first
                    // before the second.
                    return o1.priority - o2.priority
                }

                override fun areItemsTheSame(item1: AdapterModule, item2: AdapterModule): Boolean {
                    // Item identity is the wrapped module, so two wrappers of the same module
                    // count as the same item.
                    return item1.module == item2.module
                }
            }
    )

    override fun getItemCount(): Int {
        return listOfVisibleModules.size()
    }

    override fun getItemViewType(position: Int): Int {
        val adapterDataModule = listOfVisibleModules[position]
        return adapterDataModule.module.viewType
    }

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        val module = listOfVisibleModules[position]
        module.module.bindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        // The first visible module with the requested viewType builds the holder, so modules
        // sharing a viewType must produce interchangeable holders.
        for (index in 0 until listOfVisibleModules.size()) {
            val it = listOfVisibleModules[index]
            if (it.module.viewType == viewType) {
                return it.module.createViewHolder(LayoutInflater.from(parent.context), parent)
            }
        }
        TODO("Missing module with viewType")
    }

    /**
     * Function lets the item know that the holder has been attached to the container
     */
    override fun onViewAttachedToWindow(holder: ModuleViewHolder) {
        // Holders with no adapter position cannot be matched to a module, so they get no callback.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            listOfVisibleModules[holder.adapterPosition].module.onAttach(holder)
        }
    }

    /**
     * Callback tells the item that the holder is no longer attached
     */
    override fun onViewDetachedFromWindow(holder: ModuleViewHolder) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            listOfVisibleModules[holder.adapterPosition].module.onDeAttach(holder)
        }
    }
}
