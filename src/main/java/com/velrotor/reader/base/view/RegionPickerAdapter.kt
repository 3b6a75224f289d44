/*
 * Binds region entries into a RecyclerView, each row showing either a title or a remote image,
 * with the current region highlighted. setRegionItems replaces the list and the selection and
 * redraws every row. Tapping a row emits that region into the shared flow supplied by the owner,
 * which collects it to learn the choice. Row views are looked up by id each time the holder's
 * properties are read.
 */
package com.velrotor.reader.base.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.base.utils.load

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RegionPickerAdapter(
        private val selectedRegionEmitter: MutableSharedFlow<RegionItemConfiguration>,
        private val appResources: AppResources) : RecyclerView.Adapter<RegionPickerAdapter.RegionPickerViewHolder>() {

    private var listOfRegions = emptyList<RegionItemConfiguration>()
    private var currentSelectedRegion: RegionItemConfiguration? = null
    private val isThemeADarkColor = UIHelper.isColorDark(appResources.getColor(R.color.vl_brand_color))

    override fun getItemCount() = listOfRegions.size

    /**
     * The list is kept as given, not copied, and notifyDataSetChanged rebinds every row so the
     * highlight follows the new selection.
     */
    fun setRegionItems(regions: List<RegionItemConfiguration>, currentSelectedRegion: RegionItemConfiguration?) {
        this.listOfRegions = regions
        this.currentSelectedRegion = currentSelectedRegion
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RegionPickerViewHolder, position: Int) {
        val regionItem = listOfRegions[position]
        when {
            // A null or blank imageURL shows the title text; otherwise the text is hidden and the
            // image is loaded with its decoded resource cached on disk.
            regionItem.imageURL.isNullOrBlank() -> {
                holder.regionNameTv?.visibility = VISIBLE
                holder.regionImageIv?.visibility = GONE
                holder.regionNameTv?.text = regionItem.regionTitle
            }
            else -> {
                holder.regionNameTv?.visibility = GONE
                holder.regionImageIv?.visibility = VISIBLE
                holder.regionImageIv?.load(regionItem.imageURL) {
                    diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                }
            }
        }
        when {
            // Selection is found by equality with currentSelectedRegion; a selected region without
            // its own color gets the brand background and on-brand text.
            regionItem == currentSelectedRegion && regionItem.backgroundColor.isNullOrEmpty() -> {
                holder.regionPickerItem?.setBackgroundColor(appResources.getColor(R.color.vl_brand_color))
                holder.regionNameTv?.setTextColor(appResources.getColor(R.color.vl_text_on_brand_color))
            }
            // A selected region with its own color uses that string as the background;
            // Color.parseColor throws IllegalArgumentException if it cannot parse it.
            regionItem == currentSelectedRegion && regionItem.backgroundColor.isNullOrEmpty().not() -> {
                holder.regionPickerItem?.setBackgroundColor(Color.parseColor(regionItem.backgroundColor))
            }
            else -> {
                holder.regionPickerItem?.setBackgroundColor(appResources.getColor(R.color.vl_surface_color))
                holder.regionNameTv?.setTextColor(appResources.getColor(R.color.vl_text_on_surface_color))
            }
        }
        // The listener is set on every bind so it captures this row's item; emit suspends, so it
        // runs in a coroutine on the main dispatcher, and with no collectors the value is simply
        // dropped.
        holder.regionPickerItem?.setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) { selectedRegionEmitter.emit(regionItem) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionPickerViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params are resolved.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.region_picker_item, parent, false)
        return RegionPickerViewHolder(view)
    }

    inner class RegionPickerViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable safe casts mean a missing or differently typed view yields null, and the bind
         * calls on it are skipped.
         */
        val regionNameTv: TextView?
            get() = view.findViewById<View>(R.id.region_picker_item_tv) as? TextView
        val regionImageIv: ImageView?
            get() = view.findViewById<View>(R.id.region_picker_item_iv) as? ImageView
        val regionPickerItem: LinearLayout?
            get() = view.findViewById<View>(R.id.region_picker_item) as? LinearLayout
    }

}
