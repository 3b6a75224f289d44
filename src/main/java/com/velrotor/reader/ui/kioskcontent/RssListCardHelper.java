/*
 * Sets up a card that shows RSS entries as a vertical list inside a CategoryListCardViewHolder.
 * bind shows or hides the title, makes a title tap expand the list and installs a fresh
 * RssListAdapter. The adapter uses the archive list when it has entries and the helper's own list
 * otherwise. refresh only works after bind has set an adapter.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.List;

/**
 * Helper class to show list of RSS items.
 */
public class RssListCardHelper {
	/**
	 * Default entries, used whenever bind gets a null or empty archive list.
	 */
	private final List<FullRSS> rssList;
	private final ProvisionalItem item;
	private BaseActivity activity;
	/**
	 * Replaced on every bind, so it only ever refers to the latest holder.
	 */
	private LinearLayoutManager layoutManager;

	public RssListCardHelper(final BaseActivity activity, final ProvisionalItem item, final List<FullRSS> rssList) {
		this.activity = activity;
		this.item = item;
		this.rssList = rssList;
	}

	public void bind(final CategoryListCardViewHolder holder, final boolean expanded, OnListCollapsedListener listener, List<FullRSS> archiveList) {
		// The title comes from text already on the view, not from the item. Only its visibility
		// and background change, depending on whether that text is empty.
		String title = holder.titleView.getText()
							   .toString();
		if (!TextUtils.isEmpty(title)) {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(title);
			holder.titleView.setBackgroundColor(Application.getVolatileResources()
												   .getColor(R.color.breaking_news));
		} else {
			holder.titleView.setVisibility(View.GONE);
		}
		// The expanded flag used here is the value passed to this bind call, so the tap expands
		// only cards that were bound collapsed.
		holder.titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final RssListAdapter adapter = (RssListAdapter) holder.recyclerView.getAdapter();
				if (adapter != null && !expanded) {
					adapter.toggleExpanded();
				}
			}
		});
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

		holder.recyclerView.setLayoutManager(layoutManager);
		// 1: vertical divider orientation
		if (holder.recyclerView.getItemDecorationCount() == 0) {
			holder.recyclerView.addItemDecoration(new DividerItemDecoration(Application.getAppContext(), 1));
		}

		// Any non-empty archive list takes priority over the helper's own entries.
		if (archiveList != null && archiveList.size() > 0) {
			holder.recyclerView.setAdapter(new RssListAdapter(activity, item, archiveList, expanded, listener));
		} else {
			holder.recyclerView.setAdapter(new RssListAdapter(activity, item, rssList, expanded, listener));
		}
	}

	/**
	 * Refresh the card by notifying the adapter that its data set has been changed
	 *
	 * @param holder View holder for a CategoryListCardViewHolder
	 */
	public void refresh(final CategoryListCardViewHolder holder) {
		// getAdapter returns the adapter installed by bind, so bind must have been called on this
		// holder first.
		holder.recyclerView.getAdapter()
				.notifyDataSetChanged();
	}
}
