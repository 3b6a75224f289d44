/*
 * Binds one RSS item to a card view holder and handles taps on that card. bind sets title, date,
 * image and teaser through bindContent, applies read dimming from a resource flag read on each
 * bind, and attaches an RssClickListener. A tap either passes through user validation first or
 * opens the item at once. Opening means a browser, in-app or external, for items with a valid link
 * when the link option is on; otherwise it is the detail screen with the whole list. Login and
 * detail are started for result with codes 9001 and 1003, which RssActivity.onActivityResult
 * handles.
 */
package com.velrotor.reader.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RssCardHelper<viewHolder extends RssCardViewHolder> {
    public static final String TAG = "RssCardHelper";

    /**
     * Context used from click handlers to start screens, show dialogs and set the loading state.
     */
    private final BaseActivity activity;

    public RssCardHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshed from resources at the start of each bind. applyReadState also reads it when a link
     * is opened, so at that point it holds the value from the last bind.
     */
    private boolean shouldDimRead;

    public viewHolder createViewHolder(final View rootView) {
        return (viewHolder) new RssCardViewHolder(rootView);
    }

    public void bind(final FullRSS rss, final List<FullRSS> rssList,
                     final ProvisionalKt.ProvisionalItem item,
                     final viewHolder viewHolder,
                     final boolean showDate) {
        // Must run before bindContent, because that method's last step, applyReadState, depends on
        // it.
        shouldDimRead = Application.getAppResources().getBoolean(R.bool.should_dim_read_articles);

        bindContent(viewHolder, rss, item, showDate);

        // A new listener per bind captures this item, the list and the holder, so a recycled card
        // never opens a previously bound item.
        viewHolder.cardView.setOnClickListener(
                new RssClickListener(activity, rss, rssList, viewHolder)
        );
    }

    /**
     * Dimming applies only when the resource flag is on. Read items get 0.5 alpha on title, date,
     * date indicator and teaser, plus a grayscale image. Unread ones return to full alpha and no
     * filter, which resets recycled cards. A null item leaves the views untouched.
     */
    public void applyReadState(final FullRSS rss, final RssCardViewHolder viewHolder) {
        if (rss != null) {
            final boolean read = rss.isRead();

            if (shouldDimRead) {
                viewHolder.titleView.setAlpha(read ? 0.5f : 1f);
                viewHolder.dateView.setAlpha(read ? 0.5f : 1f);
                viewHolder.dateIndicatorView.setAlpha(read ? 0.5f : 1f);

                if (viewHolder.imageView != null) {
                    setGrayscale(viewHolder.imageView, read);
                }

                if (viewHolder.teaserView != null) {
                    viewHolder.teaserView.setAlpha(read ? 0.5f : 1f);
                }
            }
        }
    }

    private void setGrayscale(ImageView image, boolean isGrayscale) {
        if (isGrayscale) {
            image.setColorFilter(getGrayscaleFilter());
        } else {
            image.setColorFilter(null);
        }
    }

    private ColorMatrixColorFilter colorFilter;

    /**
     * Built once and reused for every image; saturation 0 turns each pixel gray.
     */
    private ColorMatrixColorFilter getGrayscaleFilter() {
        if (colorFilter == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);

            colorFilter = new ColorMatrixColorFilter(matrix);
        }
        return colorFilter;
    }

    /**
     * A null item hides the whole card, which the list adapter relies on for out-of-range
     * positions.
     */
    private void bindContent(RssCardViewHolder viewHolder, final FullRSS rss, final ProvisionalKt.ProvisionalItem item, boolean showDate) {
        if (rss != null) {
            viewHolder.cardView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(rss.getTitle());

            // With a reference item, time-only formatting is forced only when this item's
            // publication day equals the reference item's publication date. Otherwise formatDate
            // chooses by whether the item is from today. The date indicator follows showDate
            // alone.
            boolean shouldShowDate = showDate;

            if (shouldShowDate && item != null) {
                shouldShowDate = rss.getPublicationDay().equals(item.getPublicationDate());
            }
            String dateText = formatDate(rss, shouldShowDate);
            viewHolder.dateView.setText(dateText);
            if (showDate) {
                viewHolder.dateIndicatorView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dateIndicatorView.setVisibility(View.GONE);
            }

            if (viewHolder.imageView != null) {
                if ((rss.getImageUrl() != null) && (rss.getImageUrl().length() > 0)) {
                    // Aspect views get the image's known dimensions. A zero or negative dimension
                    // is logged and no size is set.
                    if (viewHolder.imageView instanceof AspectImageView) {
                        FullRSS.ImageSize size = rss.getImageSize();
                        if (size.width > 0 && size.height > 0) {
                            ((AspectImageView) viewHolder.imageView).setImageSize(size.width, size.height);
                        } else {
                            L.e(TAG, "Unknown RSS image size " + size.width + "x" + size.height + " on rss " + rss.getTitle());
                        }
                    }

                    final String imageUrl = rss.getLocalPath(rss.getImageUrl());

                    // if image has been downloaded, show that image
                    if (Storage.getInstance().fileExists(imageUrl)) {
                        final File storageFile = Storage.getInstance().getFile(imageUrl);
                        final String url = "file://" + storageFile.getAbsolutePath();
                        loadImage(url, viewHolder.imageView);

                        // else load it from the web
                    } else {
                        loadImage(rss.getImageUrl(), viewHolder.imageView);
                    }

                    viewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the drawable keeps a recycled card from showing an earlier item's
                    // image.
                    viewHolder.imageView.setImageDrawable(null);
                    viewHolder.imageView.setVisibility(View.GONE);
                }
            }

            if (viewHolder.teaserView != null) {
                String teaser = rss.getTeaser();
                if (teaser != null && teaser.length() > 0) {
                    viewHolder.teaserView.setVisibility(View.VISIBLE);

                    setHtmlText(viewHolder.teaserView, teaser);
                } else {
                    viewHolder.teaserView.setVisibility(View.GONE);
                }
            }

            // Runs last so the alpha and filter apply to the views just filled in.
            applyReadState(rss, viewHolder);
        } else {
            viewHolder.cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the item's display date if its date-time does not parse with the yyyy-MM-dd HH:mm
     * pattern. Otherwise the resource time format is used when isTodayOrGrid is true or the
     * publication day equals DateHelper's today string. Every other case uses the resource date
     * format, both in the default locale.
     */
    private String formatDate(
            FullRSS rss,
            boolean isTodayOrGrid
    ) {
        // Set date
        String dateText = rss.getDisplayDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        // Format rss date
        Date rssDate;
        try {
            rssDate = format.parse(rss.getDateTime());
            String today = DateHelper.getTodayString();
            String rssDateString = rss.getPublicationDay();

            // Check if date is from this day or the caller asks for the time
            if (isTodayOrGrid || today.equals(rssDateString)) {
                // Get rss time format string and format in current locale
                format = new SimpleDateFormat(Application.getAppResources().getString(R.string.rssTimeFormat), Locale.getDefault());
            } else {
                // Get rss date format string and format in current locale
                format = new SimpleDateFormat(Application.getAppResources().getString(R.string.rssDateFormat), Locale.getDefault());
            }

            dateText = format.format(rssDate);
        } catch (ParseException e) {
            L.logException(TAG, "ParseException: " + e.getMessage(), e);
        }

        return dateText;
    }

    /**
     * Teasers are rendered from HTML. If the result exceeds 1200 characters, subSequence(0, 1199)
     * keeps only the start: a 1500-character teaser shows characters 0 to 1198.
     */
    private void setHtmlText(TextView viewHolder, String teaser) {
        final Spanned spannedTeaser = Html.fromHtml(teaser);
        final int maxCharacters = 1200;
        if (spannedTeaser.length() > maxCharacters) {
            viewHolder.setText((Spanned) spannedTeaser.subSequence(0, maxCharacters - 1));
        } else {
            viewHolder.setText(spannedTeaser);
        }
    }

    /**
     * One per bound card. rss may be null for a hidden card, in which case taps do nothing.
     */
    public class RssClickListener implements View.OnClickListener {
        private final FullRSS rss;
        private final List<FullRSS> rssList;
        private final BaseActivity activity;
        private final RssCardViewHolder holder;

        public RssClickListener(final BaseActivity activity,
                                final FullRSS rss,
                                final List<FullRSS> rssList,
                                final RssCardViewHolder holder) {
            this.activity = activity;
            this.rss = rss;
            this.rssList = rssList;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (rss != null) {
                // If RSS validation is on, validate the user before opening
                if (Application.getAppResources().getBoolean(R.bool.rss_should_validate)) {
                    // Loading is shown while validation runs. This listener is passed along,
                    // giving validation access to onUserValidated and onAuthenticationFailed.
                    activity.setLoading(true);

                    AuthenticateManager authenticateManager = GenericComponentWrapper.Companion.getComponent(activity.getApplication()).getAuthenticateManager();

                    OpenRssCardValidateUser.Companion.validateUserRssCard(authenticateManager, this, activity);
                } else {
                    openLinkOrDetail();
                }
            }
        }

        /** The user may read: opens the item. */
        public void onUserValidated() {
            openLinkOrDetail();
        }

        /** The user may not read: offers the login. */
        public void onAuthenticationFailed() {
            showLoginDialog();
        }

        /**
         * The dialog cannot be cancelled, so the user must tap its only button. That button opens
         * the login screen with the item's guid and the list. rssList is cast to Serializable, so
         * it must be a serializable List. The result returns to the hosting activity under 9001.
         */
        protected void showLoginDialog() {
            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.ic_error_24dp)
                    .setTitle(R.string.login_message_title)
                    .setMessage(R.string.you_are_not_logged_in)
                    .setNegativeButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    final Intent intent = new Intent(activity, LoginBuyActivity.class);

                                    intent.putExtra("extra_rss_guid", rss.getGuid());
                                    intent.putExtra("extra_rss_list", (Serializable) rssList);

                                    activity.startActivityForResult(intent, 9001);
                                }
                            })
                    .setCancelable(false)
                    .show();
        }

        /**
         * The tracking source depends on the hosting screen type. SINGLE_TOP with CLEAR_TOP reuses
         * a detail screen already in the task and closes everything above it, instead of stacking
         * a second one.
         */
        protected void openDetailActivity() {
            // create a new intent with the rss detail category
            Intent item = new Intent(activity, RssDetailActivity.class);

            // set tracking stuff
            if (activity instanceof KioskActivity) {
                item.putExtra("tracking_source", "RSS Frontpage");
            } else if (activity instanceof RssActivity) {
                item.putExtra("tracking_source", "RSS Menu");
            } else {
                item.putExtra("tracking_source", "RSS");
            }


            // pack up the extras
            item.putExtra("extra_rss_guid", rss.getGuid());
            item.putExtra("extra_rss_list", (Serializable) rssList);

            item.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            item.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Started for result so RssActivity can refresh read states when it returns under
            // 1003.
            activity.startActivityForResult(item, 1003);
        }

        /**
         * Links open only when the kiosk-link resource flag is on and URLHelper accepts the URL.
         * The internal-link flag then picks WebActivity over an external ACTION_VIEW intent.
         */
        protected void openLinkOrDetail() {
            if (Application.getAppResources().getBoolean(R.bool.rss_cards_in_kiosk_opens_link)
                    && URLHelper.isValidUrl(rss.getUrl())) {


                try {
                    TrackingUtilities.INSTANCE.trackRssLinkOpened(rss);
                    if (Application.getAppResources().getBoolean(R.bool.rss_cards_in_kiosk_opens_internal_link)) {
                        String url = rss.getUrl();
                        WebActivity.open(activity, url, Application.getAppResources().getString(R.string.rss));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rss.getUrl()));
                        activity.startActivity(intent);
                    }
                } catch (ActivityNotFoundException ex) {
                    // In case that no applications can be found to open the link, we default to showing the detail.
                    openDetailActivity();
                }

                // Mark the RSS item as `read`
                rss.markAsRead();

                // The item counts as read once its link was attempted, even when the detail screen
                // opened as a fallback. The card is dimmed at once without a rebind.
                applyReadState(rss, holder);
            } else {
                // Only open the detail if the item is in the list
                for (int i = 0; i < rssList.size(); i++) {
                    // Matching uses FullRSS.equals, so an item absent from the list opens nothing.
                    if (rssList.get(i).equals(rss)) {
                        openDetailActivity();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Skips null targets and empty URLs. Glide is bound to the application context, so loads are
     * not tied to the activity's lifecycle.
     */
    private void loadImage(String url, ImageView target) {
        if (target != null && url != null && url.length() > 0) {
            Glide.with(Application.getAppContext()).load(url).into(target);
        }
    }
}
