/*
 * Shows a grid of configured titles. The grid's column count is set in onCreate from resources
 * that depend on device type and orientation, and onCreateView then calls updateFab. updateFab
 * loads the titles from the repository on an IO thread and keeps only items that carry a
 * provisional item. On the main thread it sorts them, either newest first or in the configured
 * folder order, and rebuilds the adapter. Nothing loads while titles is null.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.base.model.TitleItem;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.VolatileResources;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shows the configured titles in a grid.
 */
public class KioskTitleFragment extends KioskGridFragment implements KioskFragment, NotifyKioskContent {

	/**
	 * Log tag used by the error handler in updateFab.
	 */
	private final static String TAG2 = KioskTitleFragment.class.getSimpleName();
	/**
	 * Assigned in onCreate and read later inside updateFab's callback, so onCreate must run before
	 * any load completes.
	 */
	private VolatileResources resources2;

	public static KioskTitleFragment newInstance(Bundle args) {
		KioskTitleFragment fragment = new KioskTitleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources2 = Application.getVolatileResources();

		// Four cases, each read from its own integer resource for phone or tablet in portrait or
		// landscape.
		if (Screen.isTablet()) {
			if (Screen.isLandscape()) {
				columnCount = resources2.getInteger(R.integer.title_grid_span_tablet_landscape);
			} else {
				columnCount = resources2.getInteger(R.integer.title_grid_span_tablet_portrait);
			}
		} else {
			if (Screen.isLandscape()) {
				columnCount = resources2.getInteger(R.integer.title_grid_span_phone_landscape);
			} else {
				columnCount = resources2.getInteger(R.integer.title_grid_span_phone_portrait);
			}
		}

		archiveEnabled = false;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.kiosk_grid_fragment, container, false);

		initViews(rootView);
		setupScrollReporting();
		updateFab();
		return rootView;
	}

	@Override
	protected void updateFab() {
		// The pager tells a page whether it is shown before it creates the page, which reads its titles.
		if (titles == null) {
			return;
		}
		// bindToLifecycle ties the subscription to this fragment's lifecycle, so results are not
		// delivered to a page that is no longer alive.
		repository.getTitles(Arrays.asList(titles))
				  .compose(bindToLifecycle())
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(
						  kt -> {
							  // Titles without a provisional item are dropped here and never reach
							  // the grid.
							  final ArrayList<ProvisionalItem> provisionalItems = new ArrayList<>();
							  for (TitleItem item : kt.getItems()) {
								  if (item.getProvisionalItem() != null) {
									  provisionalItems.add(item.getProvisionalItem());
								  }
							  }
							  // Sort lists by date if the config or the resource is set
							  if (jsonConfig.optBoolean("title_sort_newest_first", resources2.getBoolean(R.bool.title_sort_newest_first))) {
								  Collections.sort(
										  provisionalItems, (first, second) -> {
											  // Comparing second against first reverses the
											  // natural order, so the latest publication date
											  // comes first.
											  return second.getPublicationDate()
														   .compareTo(first.getPublicationDate());
										  }
								  );
							  } else {
								  // Each item is ranked by the index of "customer/folderId" in
								  // titles, or in the user's configured folder ids when titles is
								  // empty. With ["a/1","b/2"], a/1 ranks 0 and b/2 ranks 1. A key
								  // not in the list ranks -1 and sorts ahead of both.
								  // Collections.sort is stable, so ties keep the repository's
								  // order.
								  List<String> customerFolderIds = Arrays.asList((titles == null || titles.length == 0 ? UserConfig.getCustomerFolderIds() : titles));
								  Collections.sort(
										  provisionalItems, (first, second) -> {
											  return customerFolderIds.indexOf(first.getCustomer() + "/" + first.getFolderId()) -
													  customerFolderIds.indexOf(
													  		  second.getCustomer() + "/" + second
																	.getFolderId());
										  }
								  );
							  }
							  // The shared list is emptied and refilled in place before
							  // setupAdapter, so the new adapter sees only this result.
							  provisionals.clear();
							  provisionals.addAll(provisionalItems);
							  setupAdapter();
						  }, e -> L.error(TAG2, "IOException: " + e.getMessage(), e)
				  );
	}

	@Override
	public String getTitle() {
		// Always returns an empty title.
		return "";
	}
}
