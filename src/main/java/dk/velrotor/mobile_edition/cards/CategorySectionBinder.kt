/*
 * Binds one category section into a CategoryListViewHolder. It picks the category name by position
 * and colors the header from the app config's category_colors map. It then filters the teasers for
 * that category and gives them to a new TeaserAdapter in a vertical list. Tapping the header
 * toggles the adapter between expanded and collapsed, unless the section is always expanded.
 * bindCategory can run again on a recycled holder, so it resets the header's click listener and
 * checks for an existing divider before adding one.
 */
package dk.velrotor.mobile_edition.cards

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.repository.getTeasersByCategory
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import androidx.recyclerview.widget.DividerItemDecoration
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.ResourceIds
import org.json.JSONObject

class CategorySectionBinder(
	private val context: Context,
	private val module: MobileEditionModule,
	private val categories: List<String>,
	private val teasers: List<Teaser>,
) {
	private val logTag = CategorySectionBinder::class.java.simpleName
	private var categoryColors: JSONObject? = null
	private val resources: AppResources = ContextHolder.getInstance().appResources
	private var layoutManager: LinearLayoutManager? = null

	/**
	 * Reads the adapter back from the RecyclerView, so it acts on the TeaserAdapter set by the
	 * latest bindCategory. Nothing happens when there is no adapter or when alwaysExpanded is
	 * true.
	 */
	private fun onHeaderClicked(holder: CategoryListViewHolder, alwaysExpanded: Boolean, view: View) {
		val adapter = holder.recyclerView.adapter as TeaserAdapter?
		if (adapter != null && !alwaysExpanded) {
			adapter.toggleExpanded()
		}
	}

	fun bindCategory(
		position: Int,
		holder: CategoryListViewHolder,
		alwaysExpanded: Boolean,
		collapsedListener: OnListCollapsedListener,
	) {
		// Read again on every bind. A missing category_colors object becomes an empty one, so
		// optString below gives an empty string and the default header colors are used.
		categoryColors = AppConfig.getConfig().settings.optJSONObject("category_colors")
		if (categoryColors == null) {
			categoryColors = JSONObject()
		}

		val category = categories[position]
		if (!TextUtils.isEmpty(category)) {
			holder.categoryView.visibility = View.VISIBLE
			holder.categoryView.text = category
			val color = categoryColors!!.optString(category)

			if (!TextUtils.isEmpty(color)) {
				// Color.parseColor takes strings such as "#RRGGBB" and throws
				// IllegalArgumentException for a value it cannot parse. A dark background gets
				// white text; a light one gets the normal category text color.
				val colorValue = Color.parseColor(color)
				val colorIsDark = UIHelper.isColorDark(colorValue)
				holder.categoryView.setTextColor(if (colorIsDark) Color.WHITE else resources.getColor(ResourceIds.category_text_color))
				holder.categoryView.setBackgroundColor(colorValue)
			} else {
				holder.categoryView.setTextColor(resources.getColor(ResourceIds.category_text_color))
				holder.categoryView.setBackgroundResource(ResourceIds.category_background)
			}

			L.v(logTag, "Section color for category $category is $color")
		} else {
			holder.categoryView.visibility = View.GONE
		}
		val categoryTeasers = getTeasersByCategory(teasers, category)
		// Cleared first so a recycled holder keeps no listener from its earlier category. The
		// header becomes clickable only with three or more teasers: 3 teasers set a listener, 2
		// set none.
		holder.categoryView.setOnClickListener(null)
		if (categoryTeasers.size > 2) {
			holder.categoryView.setOnClickListener { onHeaderClicked(holder, alwaysExpanded, it) }
		}
		layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		holder.recyclerView.layoutManager = layoutManager
		holder.recyclerView.setHasFixedSize(true)
		// Holders are reused, so the divider is added only on the first bind and dividers do not
		// stack up.
		if (holder.recyclerView.itemDecorationCount == 0) {
			holder.recyclerView.addItemDecoration(DividerItemDecoration(Application.getAppContext(), 1))
		}
		holder.recyclerView.adapter = TeaserAdapter(module, categoryTeasers, alwaysExpanded, collapsedListener)
	}
}
