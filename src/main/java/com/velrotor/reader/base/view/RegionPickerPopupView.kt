/*
 * A popup window listing regions: it owns the shared flow the adapter emits taps into and exposes
 * it read-only as selectedRegionFlow. Its width is a share of the display width, fixed at
 * construction, and its height wraps the list.
 */
package com.velrotor.reader.base.view

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration

import kotlin.math.roundToInt

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class RegionPickerPopupView(context: Context, appResources: AppResources) : PopupWindow(context){
    /**
     * Created with no replay, so a region tapped before anyone collects selectedRegionFlow is
     * lost.
     */
    private val selectedRegionEmitter = MutableSharedFlow<RegionItemConfiguration>()
    private val regionPickerAdapter = RegionPickerAdapter(selectedRegionEmitter, appResources)
    private var regionRecyclerView : RecyclerView? = null

    val selectedRegionFlow = selectedRegionEmitter.asSharedFlow()

    init {
        contentView = LayoutInflater
                .from(context)
                .inflate(R.layout.region_picker_popup, null)

        regionRecyclerView = contentView.findViewById<View>(R.id.region_picker_recycler_view) as? RecyclerView
        regionRecyclerView?.adapter = regionPickerAdapter
        /** Elevate popup view above parent view */
        setBackgroundDrawable(null)
        elevation = 8f
        // Focusable lets the popup take input focus, so the back key can dismiss it.
        isFocusable = true
        val windowManager = appResources.windowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        // Width is 40% of the display on tablets and 80% otherwise; a 1080 px wide display gives
        // 432 or 864 px.
        if (appResources.isTablet()) {
            width = (point.x * 0.4).roundToInt()
        } else {
            width = (point.x * 0.8).roundToInt()
        }
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun show(anchor: View, listOfRegions : List<RegionItemConfiguration>, currentSelectedRegion: RegionItemConfiguration?) {
        showAsDropDown(anchor)
        // The list is filled after the popup opens; setRegionItems redraws every row, so the
        // current region is highlighted.
        regionPickerAdapter.setRegionItems(listOfRegions, currentSelectedRegion)
    }
}
