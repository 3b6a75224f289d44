/*
 * A RecyclerView adapter that shows library catalogs as cards, choosing one of three layouts per
 * item from the top-story cover data. Binding fills in read progress, download progress, the
 * auto-delete lock button and the selection overlay. Long clicks enter delete mode through the
 * callback; clicks then toggle selection, and `deleteSelected` removes the chosen rows. Selection
 * is a list of adapter positions that starts as the list passed in and is later replaced by fresh
 * lists. Background tasks stored on the holder load thumbnails and missing-page counts; they are
 * cancelled on recycle, and their results are dropped when the holder has since been bound to
 * another catalog.
 */
package com.velrotor.reader.ui.librarycontent;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.DownloadInfo;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LibraryCoverImageCardHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LibraryItemAdapter extends RecyclerView.Adapter<LibraryViewHolder> {
    private final AuthenticateManager authenticateManager;
    protected LibraryCallBackInterface callback;
    protected final List<Catalog> catalogs;
    private boolean inSelectionMode;
    /**
     * Keyed by catalog id. When this map is null or empty, every row uses the front-page layout.
     */
    protected final HashMap<Long, TopStoryCoverData> topStoryCovers;
    protected Storage storage;
    /**
     * Holds adapter positions, not ids. `clearSelection` and `deleteSelected` replace the list
     * instead of emptying it, so a list obtained earlier from `getSelectedPositions` stops
     * following the adapter.
     */
    protected ArrayList<Integer> selectedPositions = new ArrayList();

    /**
     * Holder for view types 2 and 3, which share these fields but use different layouts.
     */
    public static class LibraryCoverImageViewHolder extends LibraryViewHolder {
        public final AspectImageView frontPageImage;
        public final TextView headline;
        public final ImageView image;

        public LibraryCoverImageViewHolder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.headline = (TextView) itemView.findViewById(R.id.headline);
            this.frontPageImage = (AspectImageView) itemView.findViewById(R.id.front_page_image);
        }
    }

    /**
     * Holder for view type 1, which shows only the front-page thumbnail.
     */
    public static class LibraryFrontPageViewHolder extends LibraryViewHolder {
        AspectImageView frontPageImage;

        public LibraryFrontPageViewHolder(View itemView) {
            super(itemView);

            this.frontPageImage = (AspectImageView) itemView.findViewById(R.id.library_item_frontpage);
        }
    }

    public interface LibraryCallBackInterface {
        void onCoverClicked(Catalog catalog, ImageView imageView);

        void onCoverUrlClicked(Catalog catalog, String url);

        void onStateChanged(LibraryActivity.StateOfLibrary stateOfLibrary);

        void onItemsRemoved(ArrayList<Catalog> arrayList);

        void onSelectionCleared();
    }

    public LibraryItemAdapter(List<Catalog> catalogs, HashMap<Long, TopStoryCoverData> topStoryCovers, ArrayList<Integer> selectedPositions, AuthenticateManager authenticateManager) {
        this.catalogs = catalogs;
        this.topStoryCovers = topStoryCovers;
        this.storage = Storage.getInstance();
        this.selectedPositions = selectedPositions;
        // A non-empty starting selection puts the adapter straight into selection mode.
        this.inSelectionMode = selectedPositions.size() > 0;
        this.authenticateManager = authenticateManager;

        // Stable ids come from `getItemId`, so RecyclerView can match rows across data changes.
        setHasStableIds(true);
    }

    @Override
    public void onViewRecycled(LibraryViewHolder holder) {
        // `cancel(false)` lets a running background step finish, but `onPostExecute` is then
        // skipped, so a recycled holder is not updated by a stale task.
        AsyncTask<Void, Void, String> frontPageTask = holder.stringTask;
        if (frontPageTask != null && frontPageTask.getStatus() != AsyncTask.Status.FINISHED && !frontPageTask.isCancelled()) {
            frontPageTask.cancel(false);
        }
        AsyncTask<Void, Void, Integer> missingPagesTask = holder.integerTask;
        if (missingPagesTask != null && missingPagesTask.getStatus() != AsyncTask.Status.FINISHED && !missingPagesTask.isCancelled()) {
            missingPagesTask.cancel(false);
        }
    }

    public int getItemCount() {
        return this.catalogs.size();
    }

    public long getItemId(int position) {
        Catalog item = this.catalogs.get(position);
        // Combines the catalog number and the customer; for example, catalog 5 with a customer
        // hash of 7 gives 5×31+7 = 162.
        return (item.getCatalog() * 31) + item.getCustomer().hashCode();
    }

    public int getItemViewType(int position) {
        // Type 1 is the front-page card, used whenever no cover data exists for the catalog.
        if (this.topStoryCovers == null || this.topStoryCovers.size() == 0) {
            return 1;
        }

        Catalog catalog = this.catalogs.get(position);

        TopStoryCoverData coverData = this.topStoryCovers.get(Long.valueOf(catalog.getId()));
        if (coverData == null) {
            return 1;
        }

        Image image = coverData.getImage();
        // Wide images get the overlay layout (2), others the top-bottom layout (3). For example,
        // 1300×1000 exceeds 1.2×1000 = 1200 and gives 2; 1100×1000 gives 3.
        return image.getWidth() > image.getHeight() * 1.2F ? 2 : 3;
    }

    public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new LibraryCoverImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_cover_image_overlay_cardview, parent, false));
        } else if (viewType == 3) {
            return new LibraryCoverImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_cover_image_top_bottom_cardview, parent, false));
        } else {
            return new LibraryFrontPageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_front_page_cardview, parent, false));
        }
    }

    public void setCallback(LibraryCallBackInterface callback) {
        this.callback = callback;
    }

    public void onBindViewHolder(final LibraryViewHolder holder, int position) {
        final Catalog catalog = this.catalogs.get(position);

        // `label` and `catalogIndex` are set first because the async callbacks compare against
        // them to detect a rebound holder.
        holder.label = catalog.getCustomer();
        holder.catalogIndex = catalog.getCatalog();

        // The download-progress block stays hidden unless the missing-page task later finds pages
        // still to download.
        setInfoVisible(holder, false);
        bindDownloadInfo(holder, catalog);

        String autoDeleteValue = ReaderPreferenceUtilities.getString("auto_delete", Application.getVolatileResources().getString(R.string.auto_delete_default_value));
        // An auto-delete setting of `"0"` hides the lock button, since there is nothing to protect
        // against.
        if ("0".equals(autoDeleteValue)) {
            holder.autoDeletePreventionButton.setVisibility(View.GONE);
        } else {
            holder.autoDeletePreventionButton.setVisibility(View.VISIBLE);
            bindLockIcon(holder, catalog);
        }

        if (holder.progressBar != null) {
            holder.progressBar.setMax(catalog.getPageCount());
            int bookmark = catalog.getBookmark(Catalog.Bookmark.Page);
            // A bookmark of 0 or less resets the progress to 0, so a recycled holder does not keep
            // its earlier progress.
            if (bookmark > 0) {
                holder.progressBar.setProgress(bookmark);
            } else {
                holder.progressBar.setProgress(0);
            }
        }
        holder.titleView.setText(catalog.getTitle());
        holder.dateView.setText(DateHelper.format(catalog.getDate(), Application.getVolatileResources().getString(R.string.library_date)));
        setupLongClick(holder);
        setupLockToggle(holder, catalog);
        updateSelectionOverlay(holder);
        // Front-page rows finish here. The row long click comes from `setupLongClick`, and a plain
        // click either opens the cover or toggles selection.
        if (holder instanceof LibraryFrontPageViewHolder) {
            final LibraryFrontPageViewHolder frontPageHolder = (LibraryFrontPageViewHolder) holder;
            loadFrontPage(frontPageHolder, catalog);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!LibraryItemAdapter.this.inSelectionMode) {
                        callback.onCoverClicked(catalog, frontPageHolder.frontPageImage);
                    } else {
                        toggleSelection(frontPageHolder);
                    }
                }
            });
            return;
        }

        if (holder instanceof LibraryCoverImageViewHolder) {
            final LibraryCoverImageViewHolder coverHolder = (LibraryCoverImageViewHolder) holder;
            LibraryCoverImageCardHelper coverHelper = new LibraryCoverImageCardHelper(catalog);
            // `data` can be null, and then a click outside selection mode does nothing.
            final TopStoryCoverData data = this.topStoryCovers.get(Long.valueOf(catalog.getId()));
            coverHelper.bind(data, coverHolder);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!LibraryItemAdapter.this.inSelectionMode) {
                        TopStoryCoverData topStoryCoverData = data;
                        if (topStoryCoverData != null) {
                            LibraryItemAdapter.this.callback.onCoverUrlClicked(catalog, topStoryCoverData.getRefId());
                            return;
                        }
                        return;
                    }
                    LibraryItemAdapter.this.toggleSelection(holder);
                }
            });
            if (coverHolder.frontPageImage != null) {
                coverHolder.frontPageImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!LibraryItemAdapter.this.inSelectionMode) {
                            LibraryItemAdapter.this.callback.onCoverClicked(catalog, coverHolder.frontPageImage);
                        } else {
                            LibraryItemAdapter.this.toggleSelection(holder);
                        }
                    }
                });

                // Unlike the row long click, this one also toggles selection when already in
                // selection mode.
                coverHolder.frontPageImage.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        if (!LibraryItemAdapter.this.inSelectionMode) {
                            LibraryItemAdapter.this.enterDeleteMode(false);
                        }
                        LibraryItemAdapter.this.toggleSelection(holder);
                        return true;
                    }
                });
            }
        }
    }

    private void setupPauseResumeClick(final LibraryViewHolder holder, final Catalog catalog) {
        holder.toggleDownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LibraryItemPauseResumeHandler.Companion.toggleDownload(holder, catalog, LibraryItemAdapter.this.authenticateManager);
            }
        });
    }

    public void bindDownloadInfo(final LibraryViewHolder holder, final Catalog catalog) {
        // A null result means no download record, and then only the pause/resume button is wired.
        // Any status other than 200 starts a count of undownloaded pages.
        DownloadInfo downloadInfo = new DownloadManager().getDownloadInfo(catalog.getCustomer(), catalog.getCatalog());
        if (downloadInfo != null) {
            boolean downloading = downloadInfo.getStatus() == DownloadInfo.STATUS_RUNNING;
            holder.downloading = downloading;
            if (downloadInfo.getStatus() != 200) {
                holder.integerTask = new AsyncTask<Void, Void, Integer>() {
                    protected Integer doInBackground(Void... editions) {
                        return Integer.valueOf(DatabaseHelper.getInstance().getUndownloadedPages(catalog).size());
                    }

                    protected void onPostExecute(Integer missingPages) {
                        // The result is shown only if the holder still shows this catalog and some
                        // pages are missing. For example, with 40 pages and 10 missing the bar
                        // shows 30 of 40.
                        if (!isCancelled() && holder.catalogIndex == catalog.getCatalog() && missingPages.intValue() > 0) {
                            LibraryItemAdapter.this.setDownloadProgress(holder, catalog.getPageCount() - missingPages.intValue(), catalog.getPageCount());
                            LibraryItemAdapter.this.setInfoVisible(holder, true);
                            holder.updateToggleIcon();
                        }
                    }
                };
                // The serial executor runs these database counts one at a time.
                holder.integerTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }
        }
        setupPauseResumeClick(holder, catalog);
    }

    /**
     * Passing true reports the `LOCKED_DELETING` state instead of `DELETING`. The callback must
     * already be set.
     */
    public void enterDeleteMode(boolean stateForLastItemConfirmDelete) {
        this.inSelectionMode = true;
        this.callback.onStateChanged(stateForLastItemConfirmDelete ? LibraryActivity.StateOfLibrary.LOCKED_DELETING : LibraryActivity.StateOfLibrary.DELETING);
    }

    /**
     * A long click only acts outside selection mode: it enters delete mode and selects this row.
     */
    void setupLongClick(final LibraryViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (!LibraryItemAdapter.this.inSelectionMode) {
                    LibraryItemAdapter.this.enterDeleteMode(false);
                    LibraryItemAdapter.this.toggleSelection(holder);
                }
                return true;
            }
        });
    }

    public ArrayList<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    /**
     * Adds every unlocked position not yet selected and refreshes only the rows it adds; locked
     * catalogs can never be bulk-selected.
     */
    public void selectAll() {
        for (int i = 0; i < this.catalogs.size(); i++) {
            if (!this.selectedPositions.contains(Integer.valueOf(i))) {
                if (!this.catalogs.get(i).isLocked()) {
                    this.selectedPositions.add(Integer.valueOf(i));
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Swaps in an empty list first, then refreshes the previously selected rows so their overlays
     * redraw as unselected.
     */
    public void clearSelection() {
        List<Integer> old = this.selectedPositions;
        this.selectedPositions = new ArrayList();
        for (Integer i : old) {
            notifyItemChanged(i.intValue());
        }
    }

    /**
     * Toggles by the holder's current adapter position. When the last selection is removed the
     * callback is told and rows are refreshed, but `inSelectionMode` stays set until
     * `setSelectionMode(false)`.
     */
    void toggleSelection(LibraryViewHolder holder) {
        if (!this.selectedPositions.contains(Integer.valueOf(holder.getAdapterPosition()))) {
            this.selectedPositions.add(Integer.valueOf(holder.getAdapterPosition()));
        } else {
            this.selectedPositions.remove(Integer.valueOf(holder.getAdapterPosition()));
        }

        updateSelectionOverlay(holder);
        if (this.selectedPositions.size() == 0) {
            this.callback.onSelectionCleared();
            clearSelection();
        }
    }

    /**
     * Selected rows get a translucent grey foreground and the selected marker; other rows have
     * both removed, which also resets recycled holders.
     */
    protected void updateSelectionOverlay(LibraryViewHolder holder) {
        if (this.selectedPositions.contains(Integer.valueOf(holder.getAdapterPosition()))) {
            holder.deleteOverlay.setForeground(new ColorDrawable(Application.getVolatileResources().getColor(R.color.light_grey_transparent)));
            holder.selectedDrawableStub.setVisibility(View.VISIBLE);
            return;
        }

        holder.deleteOverlay.setForeground(null);
        holder.selectedDrawableStub.setVisibility(View.GONE);
    }

    private void setDownloadProgress(LibraryViewHolder holder, int progress, int max) {
        holder.downloadProgressBar.setMax(max);
        holder.downloadProgressBar.setProgress(progress);
    }

    private void setInfoVisible(LibraryViewHolder holder, boolean visible) {
        holder.downloadProgressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The placeholder is set first so a recycled holder never shows another catalog's page. The
     * thumbnail path is resolved off the main thread, and the image is applied only if the holder
     * still shows this catalog.
     */
    void loadFrontPage(final LibraryFrontPageViewHolder holder, final Catalog catalog) {
        holder.frontPageImage.setAspectRatio(catalog.getFrontPageWidth(), catalog.getFrontPageHeight());
        holder.frontPageImage.setImageResource(R.drawable.card_front_page_placeholder);
        holder.stringTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                if (isCancelled()) {
                    return null;
                }

                String path = catalog.getThumbnailPath(1);
                return Application.getVolatileResources().getFormattedString(R.string.file_absolute_path, new Object[]{LibraryItemAdapter.this.storage.getFile(path).getAbsolutePath()});
            }

            protected void onPostExecute(String imageUri) {
                if (!isCancelled() && holder.catalogIndex == catalog.getCatalog()) {
                    Glide.with(Application.getAppContext()).load(imageUri).transition(new DrawableTransitionOptions().crossFade(400)).into(holder.frontPageImage);
                }
            }
        };
        holder.stringTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Positions are sorted ascending and removed from the highest down, so earlier removals do not
     * shift indices still to be removed. For example, selection [4, 1] becomes [1, 4], and
     * position 4 is removed before position 1.
     */
    public void deleteSelected() {
        ArrayList<Catalog> deletedCatalogs = new ArrayList();

        Collections.sort(this.selectedPositions);
        for (int p = this.selectedPositions.size() - 1; p >= 0; p--) {
            int i = this.selectedPositions.get(p).intValue();
            deletedCatalogs.add(this.catalogs.remove(i));
            notifyItemRemoved(i);
        }

        this.callback.onItemsRemoved(deletedCatalogs);
        this.selectedPositions = new ArrayList();
    }

    /**
     * The lock flag flips in memory at once and is written to the database in the background. The
     * icon is redrawn only when the write succeeds, and the toast appears only when the catalog
     * became locked.
     */
    void setupLockToggle(final LibraryViewHolder holder, final Catalog catalog) {
        holder.autoDeletePreventionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                catalog.setLocked(!catalog.isLocked());
                new AsyncTask<Void, Void, Boolean>() {
                    protected Boolean doInBackground(Void... params) {
                        return Boolean.valueOf(DatabaseHelper.getInstance().updateCatalog(catalog));
                    }

                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        if (result.booleanValue()) {
                            LibraryItemAdapter.this.bindLockIcon(holder, catalog);
                            if (catalog.isLocked()) {
                                Toast.makeText(v.getContext(), R.string.autoDeletePrevented, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        });
    }

    void bindLockIcon(LibraryViewHolder holder, Catalog catalog) {
        holder.autoDeletePreventionButton.setImageResource(catalog.isLocked() ? R.drawable.ic_lock_white_24dp : R.drawable.ic_lock_open_white_24dp);
        UIHelper.applyTint(holder.autoDeletePreventionButton.getDrawable());
    }

    /**
     * Leaving selection mode also clears the selection and redraws the affected rows.
     */
    public void setSelectionMode(boolean inSelectionMode) {
        this.inSelectionMode = inSelectionMode;
        if (!inSelectionMode) {
            clearSelection();
        }
    }
}
