/*
 * Binds a kiosk front-page card for one provisional item and handles taps on its cover and its
 * articles button. bind sets the cover image, title, date and new badge, then attaches a
 * CoverClickListener and, when the holder has one, an ArticlesClickListener. A cover tap either
 * opens a title grid or looks up the downloaded catalog off the main thread. Depending on whether
 * that catalog is available, outdated or replaceable, it opens the catalog, prompts for a new
 * download, or hands the item to openProvisional. The download paths delete old catalogs and then
 * call onClick again, so the open decision is re-run on the new state.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalImage;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.base.model.ProvisionalReplace;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.android.SystemUtil;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.GridActivity;
import com.velrotor.reader.view.images.GlideHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FrontPageCardHelper {


    private BaseActivity activity;
    private ProvisionalItem provisionalItem;

    public FrontPageCardHelper(BaseActivity activity, ProvisionalItem provisionalItem) {
        this.activity = activity;
        this.provisionalItem = provisionalItem;
    }

    /**
     * hasArticlesButton only sets the button's visibility; the listener is attached whenever the
     * holder has the button.
     */
    public void bind(FrontPageCardViewHolder holder, boolean hasArticlesButton) {

        ProvisionalImage image = provisionalItem.getLargestFrontPage();

        // Without a largest front page, the image keeps the aspect ratio from its previous bind.
        if (image != null) {
            holder.frontPageImage.setAspectRatio(image.getWidth(), image.getHeight());
        }

        // A layout can lack the title, the date or the articles button, hence the null checks.
        if (holder.titleText != null) {
            holder.titleText.setText(provisionalItem.getTitleWithNoDate());
        }

        if (holder.dateText != null) {
            holder.dateText.setText(DateHelper.format(provisionalItem.getPublicationDate(), Application.getVolatileResources().getString(R.string.cover_card_date)));
            // Items that come from titles hide the date.
            holder.dateText.setVisibility(provisionalItem.isFromTitles() ? View.GONE : View.VISIBLE);
        }

        // Covers dated today or yesterday load at high priority and older ones at normal priority.
        boolean isToday = provisionalItem.getPublicationDate().equals(DateHelper.getToday());
        boolean isYesterday = provisionalItem.getPublicationDate().equals(DateHelper.getYesterday());
        boolean highPriority = isToday || isYesterday;

        Glide.with(Application.getAppContext())
                .load(provisionalItem.getCoverImageUrl())
                .apply(new RequestOptions()
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .placeholder(R.drawable.card_front_page_placeholder)
                        .priority(highPriority ? Priority.HIGH : Priority.NORMAL))
                .transition(new DrawableTransitionOptions().crossFade(400))
                .listener(GlideHelper.getListener())
                .into(holder.frontPageImage);

        // The badge shows when the item can replace an existing catalog, or when it asks for a new
        // badge and the use_new_badge_on_first_provisional flag is on. For example, showNewBadge
        // true with the flag off and no replacement hides it.
        if ((!provisionalItem.getShowNewBadge() || !ContextHolder.Companion.getInstance().resources.getBoolean(R.bool.use_new_badge_on_first_provisional)) && !provisionalItem.getCanThisReplaceAnExistingCatalog()) {
            holder.newBadge.setVisibility(View.GONE);
        } else {
            holder.newBadge.setVisibility(View.VISIBLE);
        }

        // The badge view is passed to the listener so a finished download can hide it.
        holder.cardView.setOnClickListener(new CoverClickListener(activity, provisionalItem, holder.newBadge));

        if (holder.articlesButton != null) {
            holder.articlesButton.setOnClickListener(new ArticlesClickListener(activity, provisionalItem));
            holder.articlesButton.setVisibility(hasArticlesButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the article list of the item's catalog when that catalog is stored and available;
     * otherwise it starts the provisional flow.
     */
    private static class ArticlesClickListener implements View.OnClickListener {

        private BaseActivity activity;
        private ProvisionalItem provisionalItem;

        public ArticlesClickListener(BaseActivity activity, ProvisionalItem provisionalItem) {
            this.activity = activity;
            this.provisionalItem = provisionalItem;
        }

        @Override
        public void onClick(View v) {
            activity.setProgressVisible(true);

            //noinspection unchecked
            new AsyncTask<Void, Void, Catalog>() {
                // Written on the background thread and read in onPostExecute, which AsyncTask runs
                // after doInBackground returns.
                public boolean isAvailable;

                @Override
                protected Catalog doInBackground(Void... params) {

                    Catalog catalog = DatabaseHelper.getInstance().getCatalog(provisionalItem.getCustomer(), provisionalItem.getCatalog());
                    isAvailable = catalog != null && catalog.isAvailable();
                    return catalog;
                }

                @Override
                protected void onPostExecute(Catalog catalog) {

                    // A missing or unavailable catalog goes to openProvisional, and the progress
                    // indicator is left to that call.
                    if (isAvailable) {
                        Intent intent = new Intent(activity, ArticlesActivity.class);
                        intent.putExtra("extra_customer", catalog.getCustomer());
                        intent.putExtra("extra_catalog_id", catalog.getCatalogId());
                        activity.startActivityForResult(intent, 1002);
                        activity.setProgressVisible(false);
                    } else {
                        activity.openProvisional(provisionalItem, "", false, 0);
                    }
                }
            }.execute();

        }
    }

    /**
     * Holds one item and the badge view across taps and keeps no other state, so each re-entry
     * through onClick(null) reads the catalog from the database again.
     */
    public static class CoverClickListener implements View.OnClickListener {
        private final ProvisionalItem provisionalItem;
        private final BaseActivity activity;
        private final View badgeView;

        public CoverClickListener(BaseActivity activity, ProvisionalItem provisionalItem, View badgeView) {
            this.provisionalItem = provisionalItem;
            this.activity = activity;
            this.badgeView = badgeView;
        }

        /**
         * Downloads the item on an io thread. When the download reports true, each catalog in the
         * replace list that still exists in the database is deleted, on that same thread, before
         * the result moves to the main thread.
         */
        private void startDownload() {
            activity.setProgressVisible(true);
            DownloadManager downloadManager = new DownloadManager();
            Single.create((SingleEmitter<Boolean> e2) -> e2.onSuccess(downloadManager.download(provisionalItem, false, true, true))).doOnSuccess(replace -> {
                // Delete the issues we're about to replace.
                if (replace) {
                    List<ProvisionalReplace> replaceList = provisionalItem.getReplaceList();
                    if (replaceList != null) {
                        for (ProvisionalReplace replacable : replaceList) {
                            // Each replace entry is looked up by customer and catalog; entries
                            // with no stored catalog are skipped.
                            Catalog catalog = DatabaseHelper.getInstance().getCatalog(replacable.getCustomer(), replacable.getCatalog());
                            if (catalog != null) {
                                downloadManager.deleteDownload(catalog);
                            }
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> activity.setProgressVisible(false)).subscribe(startDownload -> {
                // Clearing the replace flag before onClick(null) keeps the re-run from showing the
                // new-version dialog again. doFinally hides the progress indicator on both success
                // and error.
                provisionalItem.setCanThisReplaceAnExistingCatalog(false);
                if (badgeView != null) {
                    badgeView.setVisibility(View.GONE);
                }
                onClick(null);

            }, e -> {
                // Any error thrown by the download or the deletion shows the activity's download
                // error and is logged.
                activity.showDownloadError();
                L.error(FrontPageCardHelper.class.getSimpleName(), e.getMessage(), e);
            });
        }

        @Override
        public void onClick(View v) {
            // onClick never reads its View argument, so the internal calls with null are accepted.
            // Title items open a grid for that title's folder, passed as customer/folderId, and
            // skip the catalog lookup.
            if (provisionalItem.isFromTitles()) {
                Intent gridActivityIntent = new Intent(activity, GridActivity.class);
                gridActivityIntent.putExtra("extra_title", provisionalItem.getTitle());
                gridActivityIntent.putExtra("extra_titles", new String[]{provisionalItem.getCustomer() + "/" + provisionalItem.getFolderId()});
                activity.startActivityForResult(gridActivityIntent, 7001);
            } else {
                createOpenTask().execute();
            }
        }

        /**
         * True only when the stored catalog has a known spread version that is older than the
         * item's. For example, 2 against 3 is outdated, while 0 counts as unknown and is never
         * outdated.
         */
        private boolean isSpreadOutdated(Catalog catalog) {
            int catalogVersion = catalog.getSpreadVersion();
            return catalogVersion > 0 && catalogVersion < provisionalItem.getSpreadVersion();
        }

        protected AsyncTask<Void, Void, Catalog> createOpenTask() {

            // _just_ looks up the catalog and determines how to proceed
            //noinspection unchecked
            return new AsyncTask<Void, Void, Catalog>() {
                public boolean isAvailable;

                @Override
                protected Catalog doInBackground(Void... params) {

                    Catalog catalog = DatabaseHelper.getInstance().getCatalog(provisionalItem.getCustomer(), provisionalItem.getCatalog());
                    isAvailable = catalog != null && catalog.isAvailable();
                    return catalog;
                }

                @Override
                protected void onPreExecute() {
                    // Progress is shown before the background lookup starts. Each branch below
                    // either hides it or hands it on to a dialog or to openProvisional.
                    activity.setProgressVisible(true);
                }

                @Override
                protected void onPostExecute(Catalog catalog) {

                    if (isAvailable) {
                        // The version prompt appears only when the use_new_version_download_prompt
                        // flag is on and the catalog is outdated. Otherwise the catalog opens
                        // directly, and the activity finishes when SystemUtil says so.
                        if (Application.getVolatileResources().getBoolean(R.bool.use_new_version_download_prompt) && isSpreadOutdated(catalog)) {
                            showDownloadPrompt(catalog);
                        } else {
                            SpreadActivity.openForResult(activity, catalog, provisionalItem, 0, 1003);
                            if (SystemUtil.shouldFinishOnOpen()) {
                                activity.finish();
                            }
                            activity.setProgressVisible(false);
                        }
                    } else if (provisionalItem.getCanThisReplaceAnExistingCatalog()) {
                        // An unavailable catalog whose item can replace an existing one asks
                        // whether to download the new version.
                        showNewVersionDialog();
                    } else {
                        activity.openProvisional(provisionalItem, null, false, 0);
                    }
                }
            };
        }

        /**
         * Offers to download the item that replaces existing catalogs, or to keep those catalogs.
         */
        private void showNewVersionDialog() {
            VolatileResources resources = Application.getVolatileResources();
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setTitle(resources.getString(R.string.new_version_download_prompt_title));
            dialog.setMessage(resources.getString(R.string.new_version_download_prompt_message));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.download_new), (s, i) -> {
                        s.dismiss();
                        startDownload();
                    }
            );
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.keep), (s, i) ->
                {
                    // Keep opens only the first replaced catalog still found in the database. If
                    // none is found, nothing opens and the dialog just closes.
                    List<ProvisionalReplace> replaceList = provisionalItem.getReplaceList();
                    if (replaceList != null) {
                        for (ProvisionalReplace replacable : replaceList) {
                            Catalog catalog = DatabaseHelper.getInstance().getCatalog(replacable.getCustomer(), replacable.getCatalog());
                            if (catalog != null) {
                                SpreadActivity.open(activity, catalog, 0, null);
                                break;
                            }
                        }
                    }
                    s.dismiss();
                    activity.setProgressVisible(false);
                }
            );
            // Cancelling and Keep hide progress; the download button leaves progress to the flow it
            // starts.
            dialog.setOnCancelListener(d -> activity.setProgressVisible(false));
            dialog.show();
        }

        /**
         * Shown when a stored catalog's spread version is outdated. Keeping or cancelling opens
         * the provisional rather than the stored catalog.
         */
        protected void showDownloadPrompt(Catalog catalog) {
            VolatileResources resources = Application.getVolatileResources();
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setTitle(resources.getString(R.string.new_version_download_prompt_title));
            dialog.setMessage(resources.getString(R.string.new_version_download_prompt_message));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.download_new), (s, i) ->
                    {
                        s.dismiss();
                        provisionalItem.setShowNewBadge(false); // Remove the badge and update the view.
                        if (badgeView != null) {
                            badgeView.setVisibility(provisionalItem.getShowNewBadge() ? View.VISIBLE : View.GONE);
                        }
                        downloadCatalog(catalog);
                    }
            );
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.keep), (s, i) ->
                    {
                        s.dismiss();
                        activity.openProvisional(provisionalItem, null, false, 0);
                    }
            );
            dialog.setOnCancelListener(d -> activity.openProvisional(provisionalItem, null, false, 0));
            dialog.show();
        }

        /**
         * The delete runs off the main thread. On failure a toast names the catalog, and the
         * progress indicator is left as it is.
         */
        protected void downloadCatalog(final Catalog catalog) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... param) {
                    // Delete the old version; on success onClick opens the provisional again.
                    return new DownloadManager().deleteDownload(catalog);
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    if (success) {
                        // The re-run looks up the catalog again and decides anew how to open it.
                        CoverClickListener.this.onClick(null);
                    } else {
                        Toast.makeText(CoverClickListener.this.activity, Application.getVolatileResources().getFormattedString(R.string.error_deleting_catalog, catalog.getTitle()), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }
}
