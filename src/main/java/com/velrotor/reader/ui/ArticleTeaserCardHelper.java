/*
 * Binds one teaser's data into a TeaserCardViewHolder and sets its click behaviour; the holder may
 * lack some of its optional views. bind fills category, headline, page number, image and teaser
 * text, then dims the card if the teaser is marked read and dimming is enabled. The teaser text is
 * parsed from HTML on a background thread. The view's tag holds the pending task, so a recycled
 * holder shows only the latest result. A click looks up the teaser's catalog off the main thread
 * and either opens the article screen directly or hands off to the activity to open the catalog.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.ArticleContentActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.ui.kioskcontent.TeaserCardViewHolder;
import com.velrotor.reader.view.TopCropImageView;
import com.velrotor.reader.view.images.GlideHelper;

/**
 * Helper class to do rebinding and caching needed in the {@link TeaserCardViewHolder}
 */
public class ArticleTeaserCardHelper {
    /**
     * Used to show progress, start the article screen and open a catalog when a card is clicked.
     */
    final BaseActivity activity;
    /**
     * Passed to activity.openCatalog when the clicked article is not found in the local catalog.
     */
    final ProvisionalKt.ProvisionalItem item;
    /**
     * Height in pixels for the text column's layout params, or MATCH_PARENT when the dimension
     * resource is not positive.
     */
    private final int textLayoutHeight;
    /**
     * Created lazily on first use and then shared by every image this helper dims.
     */
    private ColorMatrixColorFilter grayscaleFilter;
    private boolean showCategory = true;

    public ArticleTeaserCardHelper(BaseActivity activity, ProvisionalKt.ProvisionalItem item) {
        this.activity = activity;
        this.item = item;
        int textLayoutHeight = Application.getAppResources().getDimensionPixelSize(R.dimen.teaser_card_text_layout_height);
        // A value of 0 or below falls back to MATCH_PARENT, so a zero dimension still gives a
        // usable layout height.
        this.textLayoutHeight = textLayoutHeight > 0 ? textLayoutHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        // Replaces the true default with the resource value, so the default only matters until
        // this line runs.
        this.showCategory = Application.getAppResources().getBoolean(R.bool.show_kiosk_teaser_category);
    }

    private void bindTeaserContent(final Teaser teaser, final TeaserCardViewHolder holder) {
        // With a null teaser nothing is changed, and applyReadDimming below also returns without
        // touching the holder.
        if (teaser != null) {

            if (holder.category != null) {
                // Only visibility depends on showCategory. The text is still set, so toggling the
                // flag later needs no rebind of the text.
                holder.category.setVisibility(showCategory ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(teaser.getCategory())) {
                    holder.category.setText(teaser.getCategory());
                } else {
                    // An empty or null category falls back to the generic article label.
                    holder.category.setText(Application.getAppResources().getString(R.string.article));
                }
            }

            // The headline is parsed on the main thread, unlike the teaser text, which goes
            // through loadHtmlText.
            holder.headline.setText(Html.fromHtml(teaser.getTitle()));

            if (holder.pageNumber != null) {
                holder.pageNumber.setText(Application.getAppResources().getString(R.string.page, teaser.getPage()));
            }

            if (holder.image != null) {
                // Both branches set a zero-width LinearLayout param, so the weight decides the
                // text column's width: 6 when an image is shown, 10 when it is hidden.
                if (teaser.getImageUrl() != null && teaser.getImageUrl().length() > 0) {
                    holder.image.setVisibility(View.VISIBLE);
                    if (holder.textLayout != null) {
                        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, textLayoutHeight, 6);
                        holder.textLayout.setLayoutParams(textLayoutParams);
                    }
                    // Any non-null scale hint forces FIT_CENTER. Without a hint, only a
                    // TopCropImageView is switched to MATRIX.
                    if (teaser.getImageScaleHint() != null) {
                        holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else if (holder.image instanceof TopCropImageView) {
                        holder.image.setScaleType(ImageView.ScaleType.MATRIX);
                    }
                    if (holder.image instanceof AspectImageView) {
                        ((AspectImageView) holder.image).setAspectRatio(teaser.getImageWidth(), teaser.getImageHeight());
                    }
                    loadImage(teaser.getImageUrl(), holder.image);
                } else {
                    holder.image.setVisibility(View.GONE);
                    if (holder.textLayout != null) {
                        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, textLayoutHeight, 10);
                        holder.textLayout.setLayoutParams(textLayoutParams);
                    }
                }
            }

            if (holder.subtitle != null) {
                holder.subtitle.setVisibility(View.GONE);
            }

            if (holder.content != null) {
                String teaserHtmlText = teaser.getTeaserText();
                // The literal string "null" counts as no text, the same as null or empty.
                if (teaserHtmlText != null && teaserHtmlText.length() > 0 && !teaserHtmlText.equals("null")) {
                    holder.content.setVisibility(View.VISIBLE);
                    loadHtmlText(holder.content, teaserHtmlText);
                } else {
                    // Clearing the tag makes any task still running for this view see that it no
                    // longer matches, so stale text from an earlier teaser is dropped.
                    holder.content.setTag(null);
                    holder.content.setVisibility(View.GONE);
                }
            }
        }
        // Runs after content binding, so alpha and filters are applied to the views as they end up
        // after this bind.
        applyReadDimming(teaser, holder);
    }

    private void bindClickListener(final Teaser teaser, final TeaserCardViewHolder holder) {
        // Replaces any earlier listener, so a recycled holder only reacts for the teaser captured
        // in this bind.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (teaser != null) {
                    // Progress is shown before the database lookup and hidden again in the article
                    // branch of onPostExecute.
                    activity.showProgress(true);
                    new AsyncTask<Void, Void, Catalog>() {

                        // Written in doInBackground and read in onPostExecute. AsyncTask makes the
                        // background write visible on the main thread.
                        boolean articleInCatalog;

                        @Override
                        protected Catalog doInBackground(Void... args) {
                            Catalog catalog = DatabaseHelper.getInstance().getCatalog(teaser.getCustomer(), teaser.getCatalogId());
                            // True only if the catalog exists locally and lists the teaser's
                            // article reference. A missing catalog is handled the same as a
                            // missing article.
                            articleInCatalog = catalog != null && catalog.containsArticle(teaser.getArticleRef());
                            return catalog;
                        }

                        @Override
                        protected void onPostExecute(Catalog catalog) {
                            if (articleInCatalog) {
                                Intent intent = createArticleIntent(teaser.getCustomer(), teaser.getCatalogId(), teaser.getArticleRef());
                                // Request code 1002 identifies this launch in the activity's
                                // result callback.
                                activity.startActivityForResult(intent, 1002);
                                activity.showProgress(false);
                            } else {
                                activity.openCatalog(item , teaser.getArticleRef(), false, 0);
                            }
                        }

                    }.execute();
                }
            }
        });
    }

    public void applyReadDimming(Teaser teaser, TeaserCardViewHolder holder) {
        // Works only when the should_dim_read_articles flag is on. Read teasers get alpha 0.5 and
        // unread ones 1.0, so a recycled holder is reset in both cases.
        if(teaser != null && Application.getAppResources().getBoolean(R.bool.should_dim_read_articles)) {
            boolean isReadDimmedCatalog = teaser.isRead();
            if (holder.category != null) {
                holder.category.setAlpha(isReadDimmedCatalog ? 0.5f : 1.0f);
            }
            if (holder.headline != null) {
                holder.headline.setAlpha(isReadDimmedCatalog ? 0.5f : 1.0f);
            }
            if (holder.pageNumber != null) {
                holder.pageNumber.setAlpha(isReadDimmedCatalog ? 0.5f : 1.0f);
            }
            // The image is filtered only when it has a non-empty URL, the same condition under
            // which bindTeaserContent makes it visible.
            if (holder.image != null && teaser.getImageUrl() != null && teaser.getImageUrl().length() > 0) {
                applyDimFilter(holder.image, isReadDimmedCatalog);
            }
            if (holder.content != null) {
                holder.content.setAlpha(isReadDimmedCatalog ? 0.5f : 1.0f);
            }
        }
    }

    public void bind(final Teaser teaser, final TeaserCardViewHolder holder) {
        // Content is bound before the listener is set. Both steps accept a null teaser.
        bindTeaserContent(teaser, holder);
        bindClickListener(teaser, holder);
    }

    private void loadHtmlText(final TextView textView, final String html) {
        // executeOnExecutor returns the task itself, so the tag holds this very task before it can
        // finish.
        textView.setTag(new AsyncTask<Void, Void, Spanned>() {
            @Override
            protected Spanned doInBackground(Void... voids) {
                return Html.fromHtml(html);
            }

            @Override
            protected void onPostExecute(Spanned result) {
                // If a newer bind replaced or cleared the tag, this result belongs to an older
                // teaser and is thrown away.
                if (textView.getTag() != this) {
                    return;
                }
                // Long text is cut: a result of, say, 1500 characters keeps its first 1199.
                if (result.length() > 1200) {
                    result = (Spanned) result.subSequence(0, 1199);
                }

                if (result.length() > 0) {
                    textView.setVisibility(View.VISIBLE);
                    try {
                        textView.setText(result);
                    } catch (Exception e) {
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    private void loadImage(String imageUrl, final ImageView imageView) {
        if (imageView != null && imageUrl != null && imageUrl.length() > 0) {
            // Uses the application context, so the load is not tied to the activity's lifecycle.
            // The request shows a placeholder, crossfades over 400 ms and reports through
            // GlideHelper's listener.
            Glide.with(Application.getAppContext()).load(imageUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.missing_image_landscape)
                    )
                    .transition(new DrawableTransitionOptions().crossFade(400))
                    .listener(GlideHelper.getRequestListener())
                    .into(imageView);
        }
    }

    private void applyDimFilter(final ImageView imageView, final boolean applyFilter) {
        if (applyFilter) {
            imageView.setColorFilter(getGrayscaleFilter());
        } else {
            // Passing null removes the grayscale filter, which matters when a recycled view held a
            // read teaser before.
            imageView.setColorFilter(null);
        }
    }

    private ColorMatrixColorFilter getGrayscaleFilter() {
        if(this.grayscaleFilter == null) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 removes all colour, leaving only gray tones.
            matrix.setSaturation(0);
            this.grayscaleFilter =  new ColorMatrixColorFilter(matrix);
        }
        return grayscaleFilter;
    }

    /**
     * Builds the intent for ArticleContentActivity. It carries the customer, catalog id and
     * article ref, plus fixed type and source extras, and marks the launch as coming from a teaser
     * or library.
     */
    final Intent createArticleIntent(String customer, int catalogId, String articleRef) {
        Intent intent = new Intent(activity, ArticleContentActivity.class);
        intent.putExtra("extra_customer", customer);
        intent.putExtra("extra_catalog_id", catalogId);
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_article_ref", articleRef);
        intent.putExtra("extra_from_teaser_or_library", true);
        intent.putExtra("tagging_source", "Frontpage");
        return intent;
    }

    public void setShowCategory(boolean show) {
        // Takes effect only on the next bind, because bindTeaserContent reads the flag when it
        // runs.
        showCategory = show;
    }
}
