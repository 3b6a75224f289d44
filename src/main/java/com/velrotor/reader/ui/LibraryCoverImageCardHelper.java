/*
 * Binds a library cover card for the catalog passed in, loading its images with Glide, and builds
 * intents that open articles in the reader.
 */
package com.velrotor.reader.ui;

import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.ArticleContentActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.ui.librarycontent.LibraryItemAdapter;
import com.velrotor.reader.ui.librarycontent.TopStoryCoverData;

/**
 * Binds a library card that shows the promoted article of a downloaded issue (its image and headline) beside the
 * issue's front page; {@link #createIntent} opens that article in the article reader.
 */
public class LibraryCoverImageCardHelper {

    private final Catalog catalog;

    public LibraryCoverImageCardHelper(Catalog catalog) {
        this.catalog = catalog;
    }

    public void bind(TopStoryCoverData data, LibraryItemAdapter.LibraryCoverImageViewHolder holder) {
        holder.headline.setText(data.getTitle());
        // Loaded with the application context, so the request is not tied to the hosting screen's
        // lifecycle.
        Glide.with(Application.getAppContext()).load(data.getImage().getUrl(true)).into(holder.image);
        // Only layouts with a front-page view get the issue's front-page thumbnail.
        if (holder.frontPageImage != null) {
            // The aspect ratio is set before loading, so the view keeps the page's proportions
            // while the placeholder shows.
            holder.frontPageImage.setAspectRatio(catalog.getFrontPageWidth(), catalog.getFrontPageHeight());
            Glide.with(Application.getAppContext())
                    .load(Storage.getInstance().getFile(catalog.getThumbnailPath(1)))
                    .placeholder(R.drawable.card_front_page_placeholder)
                    .into(holder.frontPageImage);
        }
    }

    public static Intent createIntent(Context context, String customer, int catalogId, String refId) {
        // The extras name the article by customer, catalog id and refID, and mark it as opened
        // from the library.
        return new Intent(context, ArticleContentActivity.class)
                .putExtra("extra_customer", customer)
                .putExtra("extra_catalog_id", catalogId)
                .putExtra("extra_type", 1)
                .putExtra("extra_article_ref", refId)
                .putExtra("extra_from_teaser_or_library", true)
                .putExtra("tracking_source", "Library");
    }
}
