/*
 * Fills a horizontal strip with section front page images from a provisional item. Unless a
 * resource flag says otherwise, the first page is left out. Each image is sized to its aspect
 * ratio and loaded with Glide. A tap checks the local database on a background task. If the
 * catalog has been downloaded, SpreadActivity opens at that page; otherwise the activity opens the
 * provisional item at that page.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalImage;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage;
import com.velrotor.reader.base.utils.android.SystemUtil;
import com.velrotor.reader.base.view.AspectImageView;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.List;

/**
 * Holds the activity and item that bind and the click handlers share.
 */
public class SectionsCardHelper {


	/**
	 * Used both to build the layout manager and to start the next screen from a tap.
	 */
	private BaseActivity activity;
	/**
	 * Provides the front pages to show and the customer and catalog looked up on a tap.
	 */
	private ProvisionalItem item;
	private LinearLayoutManager layoutManager;


	public SectionsCardHelper(BaseActivity activity, ProvisionalItem item) {
		this.activity = activity;
		this.item = item;
	}

	public void bind(final FrontPageCardViewHolder holder) {
		layoutManager = new LinearLayoutManager(
				activity, LinearLayoutManager.HORIZONTAL, false
		);
		holder.sectionsRecyclerView.setLayoutManager(layoutManager);
		// 0: horizontal divider orientation
		if (holder.sectionsRecyclerView.getItemDecorationCount() == 0) {
			holder.sectionsRecyclerView.addItemDecoration(new DividerItemDecoration(Application.getAppContext(), 0));
		}

		List<ProvisionalSectionFrontPage> frontPages = item.getFrontPages();
		holder.sectionsRecyclerView.setAdapter(new SectionsAdapter(frontPages));
	}

	class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.ViewHolder> {

		class ViewHolder extends RecyclerView.ViewHolder {
			public AspectImageView image;

			public ViewHolder(View view) {
				super(view);
				this.image = (AspectImageView) view.findViewById(R.id.front_page_image);
			}
		}

		private final List<ProvisionalSectionFrontPage> pages;

		public SectionsAdapter(List<ProvisionalSectionFrontPage> pages) {
			// With the flag off, the adapter works on a subList view from index 1. For pages 1 to
			// 5 it shows 2 to 5. The list must hold at least one page, because subList(1, 0)
			// throws.
			if (ContextHolder.Companion.getInstance().getAppResources().getBoolean(R.bool.show_first_section_in_overview)) {
				this.pages = pages;
			} else {
				this.pages = pages.subList(1, pages.size());
			}
			// Stable ids come from page numbers in getItemId, so page numbers must be unique
			// within the list.
			setHasStableIds(true);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			ProvisionalSectionFrontPage page = pages.get(position);
			ProvisionalImage image = page.findImageWithHighestResolution();

			// A page without an image is shown empty, with no click listener set.
			if (image != null) {
				// The aspect ratio is set before loading so the view is sized correctly even
				// before the bitmap arrives.
				holder.image.setAspectRatio(image.getWidth(), image.getHeight());
				Glide
						.with(Application.getAppContext())
						.load(image.getUrl())
						.into(holder.image);

				// Set padding to 0 when showing only one section front page
				if (pages.size() == 1) {
					holder.image.setPadding(0, 0, 0, 0);
				}
				holder.image.setOnClickListener(createClickListener(page));
			} else {
				// A recycled holder may still show an earlier page, so its pending load, its
				// drawable and its click listener are all cleared.
				Glide.with(Application.getAppContext()).clear(holder.image);
				holder.image.setImageDrawable(null);
				holder.image.setOnClickListener(null);
			}

		}

		@Override
		public int getItemCount() {
			return pages.size();
		}

		@Override
		public long getItemId(int position) {
			// The page number is used as the stable item id.
			return pages.get(position).getPageNumber();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			View layout =
					inflater.inflate(R.layout.section_overview_image_layout, viewGroup, false);
			return new ViewHolder(layout);
		}

		private View.OnClickListener createClickListener(final ProvisionalSectionFrontPage page) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (page == null) {
						return;
					}
					// The loading indicator is turned on before the database lookup starts.
					activity.setLoading(true);
					new AsyncTask<Void, Void, Catalog>() {

						// Set in doInBackground and read in onPostExecute, which AsyncTask runs
						// after the background work has finished.
						public boolean catalogAvailable;

						@Override
						protected Catalog doInBackground(Void... params) {
							// The database read happens off the main thread; the task then passes
							// its result to onPostExecute.
							Catalog catalog = DatabaseHelper.getInstance().getCatalog(item.getCustomer(), item.getCatalog());
							// A catalog that is missing or not yet downloaded makes the tap fall
							// back to openProvisional.
							catalogAvailable = catalog != null && catalog.isDownloaded();
							return catalog;
						}

						@Override
						protected void onPostExecute(Catalog catalog) {
							if (catalogAvailable) {
								Intent intent = new Intent(activity, SpreadActivity.class);
								// REORDER_TO_FRONT brings an existing SpreadActivity forward
								// instead of stacking a second one.
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtra("com.velrotor.reader.catalog", catalog);
								intent.putExtra("com.velrotor.reader.provisional", item);
								// The tapped page's number tells SpreadActivity which page to open
								// first.
								intent.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", page.getPageNumber());
								activity.startActivity(intent);
								// Whether the current screen closes after opening depends on the
								// SystemUtil setting.
								if (SystemUtil.shouldFinishAfterOpening()) {
									activity.finish();
								}
							} else {
								// Opens the provisional item directly at the tapped page.
								activity.openProvisional(item, null, false, page.getPageNumber());
							}
						}
					}.execute();
				}
			};
		}
	}
}
