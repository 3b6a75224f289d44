package com.velrotor.reader.ui.kioskcontent;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.ui.RssActivity;
import com.velrotor.reader.ui.RssCardHelper;
import com.velrotor.reader.ui.rss.CustomClassOverrider;

import java.util.List;

/**
 * RecyclerView adapter to show list of RSS items
 * <p>
 * Depending on whether or not the list is expanded the adapter either shows a collapse button, or an
 * expand button. When expanded and there are more than 20 RSS entries, only 20 are shown together with
 * a show all button that opens the full RSS list.
 */
public class RssListAdapter extends RecyclerView.Adapter<ViewHolder> {

	private final boolean showButton;
	private final BaseActivity activity;
	private final AppResources resources;
	private final ProvisionalItem item;
	private final List<FullRSS> rssList;
	private final OnListCollapsedListener listener;
	private final RssCardHelper cardHelper;

	private boolean expanded;
	private boolean limitedToMax;

	public RssListAdapter(
			BaseActivity activity, ProvisionalItem item, List<FullRSS> rssList, boolean preExpanded,
			OnListCollapsedListener listener
	) {
		this.activity = activity;
		this.resources = ContextHolder.Companion.getInstance()
										.appResources;
		this.item = item;
		this.rssList = rssList;
		// Lists of two or fewer items always start expanded and get no toggle button.
		expanded = rssList.size() <= 2 || preExpanded;
		showButton = this.rssList.size() > 2 && !preExpanded;
		// The show-all row only exists when an expanded list has more than 20 entries.
		limitedToMax = this.rssList.size() > 20 && preExpanded;
		this.listener = listener;
		cardHelper = CustomClassOverrider.Companion.getRssCardHelper(activity); // Consumes possible custom renderer
	}

	@Override
	public int getItemCount() {
		// Collapsed shows 1 row. Expanded shows at most 20 rows plus the show-all row, then the
		// toggle button is added. Example: 25 items, not pre-expanded, expanded by toggle gives 20
		// + 1 + 1 = 22.
		return (expanded ? (rssList.size() > 20 ? 20 + (limitedToMax ? 1 : 0)
																	: rssList.size()) : 1) + (showButton ? 1 : 0);
	}

	// Used to determine which type of layout we are using to display the RSS item
	@Override
	public int getItemViewType(int position) {
		// Positions are checked from the end: the toggle button is last, and the show-all row sits
		// just before it when a toggle exists.
		if (showButton && position == getItemCount() - 1) {
			return 4; // Expand/collapse button
		}
		if (limitedToMax && position == getItemCount() - (showButton ? 2 : 1)) {
			return 5; // Show all button
		}
		// Any other position maps straight to an RSS entry, which stays in range because at most
		// 20 entries are shown.
		FullRSS rss = rssList.get(position);
		boolean hasImage =
				rss.getImageUrl() != null && rss.getImageUrl()
									  .length() > 0;
		if (hasImage) {
			return getImageLayoutType(rss);
		}
		return 3;// No image case
	}

	/**
	 * Returns 1 (top image) when the size is unknown or not positive.
	 */
	protected int getImageLayoutType(FullRSS rss) {
		int imageLayoutFall = 1;
		int imageWidth = rss.getImageSize().width;
		int imageHeight = rss.getImageSize().height;
		if (imageWidth <= 0 || imageHeight <= 0) {
			return imageLayoutFall;
		}
		// Decide between left and top image
		if (imageWidth < imageHeight * 1.1f) {// Left image
			imageLayoutFall = 2;
		} else {
			imageLayoutFall = 1;
		}
		return imageLayoutFall;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Bind to RSS view
		if (holder instanceof RssCardViewHolder) {
			cardHelper.bind(rssList.get(position), rssList, item, (RssCardViewHolder) holder, false);
		}
		// Bind to list button view
		if (holder instanceof ListButtonViewHolder) {
			// Show-all rows share ListButtonViewHolder but keep their layout text; only the
			// toggle's label depends on the state.
			if (getItemViewType(position) == 4) {
				((ListButtonViewHolder) holder).button.setText(
						expanded ? resources.getString(R.string.collapse)
								 : resources.getString(R.string.show_all_news)
				);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v;
		switch (viewType) {
			case 4: // Expand/collapse button
				v = LayoutInflater.from(parent.getContext())
								  .inflate(R.layout.category_list_expand_collapse_button, parent, false);

				ListButtonViewHolder result = new ListButtonViewHolder(v);
				result.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toggleExpanded();
						// The listener is told only on collapse, and gets the RSS string as the
						// list name.
						if (!expanded && listener != null) {
							listener.onListCollapsed(Application.getVolatileResources()
														 .getString(R.string.rss));
						}
					}
				});
				return result;
			case 5: // Show all button
				v = LayoutInflater.from(parent.getContext())
								  .inflate(R.layout.category_list_more_items_button, parent, false);

				ListButtonViewHolder showAllButtonViewHolder = new ListButtonViewHolder(v);
				showAllButtonViewHolder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Start the RssActivity to show all RSS articles
						Intent listIntent = new Intent(activity, RssActivity.class);
						activity.startActivity(listIntent);
					}
				});
				return showAllButtonViewHolder;
			case 1: // Top image
				v = LayoutInflater.from(parent.getContext())
								  .inflate(R.layout.rss_item, parent, false);
				return cardHelper.createViewHolder(v);
			case 2: // Left image
				v = LayoutInflater.from(parent.getContext())
								  .inflate(R.layout.rss_item_left_image, parent, false);
				return cardHelper.createViewHolder(v);
			case 3: // Text only
				v = LayoutInflater.from(parent.getContext())
								  .inflate(R.layout.rss_item_text_only, parent, false);
				return cardHelper.createViewHolder(v);
		}
		// An unknown view type returns null.
		return null;
	}

	void toggleExpanded() {
		expanded = !expanded;
		// Recomputed on each toggle, so the show-all row appears only while expanded.
		limitedToMax = rssList.size() > 20 && expanded;
		this.notifyDataSetChanged();
	}
}
