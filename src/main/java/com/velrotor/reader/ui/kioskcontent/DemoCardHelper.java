/*
 * Drives a dismissible demo card that offers one provisional issue: it fills in the text and
 * cover, colors the card against the theme accent, and wires the close, open and card taps. bind
 * stores the item, the callback and a new Handler in fields and then calls bindContent. The click
 * listeners read those fields when tapped, so they act on whatever the latest bind stored. A tap
 * on the card records that the demo was downloaded, opens the provisional and removes the card
 * from its adapter a second later.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Handler;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

public class DemoCardHelper {

    private BaseActivity activity;
    private Handler handler;
    private ProvisionalItem provisionalItem;

    private RemoveDemoCallback removeCallback;

    /**
     * Implemented by the owning adapter to drop the demo card; it is called on close and after
     * opening.
     */
    public interface RemoveDemoCallback {
        void removeDemoFromAdapter();
    }

    public DemoCardHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes two separate contrast checks. The title and buttons follow the raw accent color, while
     * the image tint and download icon follow the adjusted accent, which can fall on the other
     * side of the dark threshold.
     */
    private void applyColors(DemoCardViewHolder holder) {
        VolatileResources r = Application.getVolatileResources();

        int textColorOnWhite = r.getColor(R.color.Black);
        int textColorOnBlack = r.getColor(R.color.White);
        int accentColor = r.getColor(R.color.theme_accent_1);
        boolean isDark = UIHelper.isDarkColor(accentColor);

        if (isDark) {
            holder.titleText.setTextColor(textColorOnBlack);
            holder.openButton.setTextColor(textColorOnBlack);
            holder.closeButton.setTextColor(textColorOnBlack);
        } else {
            holder.titleText.setTextColor(textColorOnWhite);
            holder.openButton.setTextColor(textColorOnWhite);
            holder.closeButton.setTextColor(textColorOnWhite);
        }

        // Color the image using the accent color.
        accentColor = UIHelper.adjustColor(r.getColor(R.color.theme_accent_1));
        holder.frontPageImage.setColorFilter(UIHelper.getFilterColor(accentColor, .25f, .2f));

        // Contrast download icon and text with the accent color.
        if (UIHelper.isDarkColor(accentColor)) {
            holder.downloadIcon.setImageResource(R.drawable.ic_file_download_white_24dp);
            holder.downloadText.setTextColor(textColorOnBlack);
        } else {
            holder.downloadIcon.setImageResource(R.drawable.ic_file_download_black_24dp);
            holder.downloadText.setTextColor(textColorOnWhite);
        }
    }

    public void bind(final DemoCardViewHolder holder, RemoveDemoCallback removeCallback, ProvisionalItem provisionalItem) {
        this.provisionalItem = provisionalItem;
        // A no-argument Handler uses the calling thread's looper, so the delayed removal is posted
        // back to the thread that called bind.
        handler = new Handler();
        this.removeCallback = removeCallback;
        // The aspect ratio is set here and again in bindContent. A null item leaves the holder's
        // text and image as they were.
        if (provisionalItem != null) {
            holder.frontPageImage.setAspectRatio(this.provisionalItem.getLargestFrontPage().getWidth(), this.provisionalItem.getLargestFrontPage().getHeight());
        }

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoCardHelper.this.removeCallback.removeDemoFromAdapter();
            }
        });

        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open button reuses the card's own click handling instead of repeating it.
                holder.cardView.callOnClick();
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written on every tap, before the provisional is opened.
                ReaderPreferenceUtilities.putBoolean("has_demo_catalog_been_downloaded", true);
                activity.setProgressVisible(true);
                activity.openProvisional(DemoCardHelper.this.provisionalItem, null, false, 1);
                // The card is removed 1000 ms after the tap, and only if a callback is still
                // stored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DemoCardHelper.this.removeCallback != null) {
                            DemoCardHelper.this.removeCallback.removeDemoFromAdapter();
                        }
                    }
                }, 1000);
            }
        });

        bindContent(holder);
    }

    private void bindContent(final DemoCardViewHolder holder){
        if (provisionalItem != null) {

            // The demo text is a format string filled with the issue title without its date and
            // the navdrawer_item_my_publications string.
            String publications = ResourcesUtilities.getString(R.string.navdrawer_item_my_publications);
            holder.titleText.setText(Application.getVolatileResources().getFormattedString(R.string.demo_card_text,
                    provisionalItem.getTitleWithNoDate(),
                    publications));

            holder.downloadText.setText(Application.getVolatileResources().getString(R.string.title_demo_card));
            holder.closeButton.setText(Application.getVolatileResources().getString(R.string.demo_card_got_it));
            holder.openButton.setText(Application.getVolatileResources().getString(R.string.open));

            applyColors(holder);

            holder.frontPageImage.setAspectRatio(provisionalItem.getLargestFrontPage().getWidth(), provisionalItem.getLargestFrontPage().getHeight());
            Glide.with(activity)
                .load(provisionalItem.getCoverImageUrl())
                .apply(new RequestOptions()
                    .placeholder(R.drawable.card_front_page_placeholder))
                .into(holder.frontPageImage);
        }
    }
}
