/*
 * Fills a bookmark list row from an Article: the headline, the catalog title, an optional image,
 * the subtitle and a preview of the HTML content. The image is the first one found in the primary,
 * then secondary, then fallback lists. A stored local file is used when present; otherwise the
 * remote URL is loaded and a download of the article's images is started. Content is parsed from
 * HTML on a background task that runs on the serial executor and is cut down before display.
 */
package com.velrotor.reader.ui;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.network.DownloadArticleImagesTask;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.base.view.AspectImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookmarkCardHelper {

    /**
     * Set on every bind and read by bindArticle, so it always refers to the holder of the most
     * recent bind.
     */
    private BookmarksContentAdapter.ViewHolder viewHolder;

    public void bind(final Article article, final BookmarksContentAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        bindArticle(article);
    }

    private void bindArticle(final Article article) {
        if(article != null) {
            viewHolder.headline.setText(article.getTitle());
            // Assumes the article has a catalog, because getTitle is called on it without a null
            // check.
            viewHolder.catalogTitle.setText(article.getCatalog().getTitle());

            if(viewHolder.image != null) {
                // The image slot is shown only if getImages() has at least one entry. Which image
                // is displayed comes from getArticleImage.
                if(article.getImages().size() > 0) {
                    loadArticleImage(article, viewHolder.image);
                    viewHolder.image.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.image.setVisibility(View.GONE);
                }
            }

            if (viewHolder.subtitle != null) {
                String subtitle = article.getSubtitle();
                if(subtitle != null && subtitle.length() > 0) {
                    viewHolder.subtitle.setText(article.getSubtitle());
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    // On a recycled holder the subtitle is made visible again when a subtitle
                    // exists, and hidden otherwise.
                    viewHolder.subtitle.setVisibility(View.GONE);
                }
            }

            if(viewHolder.contentText != null) {
                // Each bind starts a new parse task. No tag is set on the view, so every task that
                // finishes writes to this TextView.
                loadHtmlText(viewHolder.contentText, article.getContent());
            }
        }
    }

    private void loadHtmlText(final TextView textView, final String html) {
        new AsyncTask<Void, Void, Spanned>() {
            @Override
            protected Spanned doInBackground(Void... voids) {
                return Html.fromHtml(html);
            }

            @Override
            protected void onPostExecute(Spanned result) {
                // Previews are shorter than teaser cards: a 1000-character result keeps its first
                // 399.
                if(result.length() > 400) {
                    result = (Spanned) result.subSequence(0, 399);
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
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void loadArticleImage(final Article article, final ImageView imageView) {
        if (imageView != null) {
            Image image = getArticleImage(article);
            if (image != null) {
                String imageUrl = image.getUrl(false);
                // The local file name is derived from the image's remote URL, so the same image
                // maps to the same stored file.
                File file = Storage.getInstance().getFile(image.getFileName(imageUrl));
                if(file.exists()) {
                    // When the file exists, the URL is replaced by the file path, formatted
                    // through the file_absolute_path string resource.
                    imageUrl = Application.getAppResources().getString(R.string.file_absolute_path, file.getAbsolutePath());
                }

                if (!file.exists()) {
                    // When the file is missing, a download of this one article's images starts on
                    // the thread pool, while Glide loads the remote URL for now.
                    List<Article> articles = new ArrayList<>(1);
                    articles.add(article);
                    new DownloadArticleImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articles);
                }

                imageView.setVisibility(View.VISIBLE);
                if (imageView instanceof AspectImageView) {
                    ((AspectImageView) imageView).setAspectRatio(image.getWidth(), image.getHeight());
                }
                Glide.with(Application.getAppContext())
                        .load(imageUrl)
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first image of the first non-null, non-empty list among primary, secondary and
     * fallback. For example, an empty primary list and a secondary list [A, B] give A. Null is
     * returned when all three are null or empty.
     */
    private Image getArticleImage(final Article article) {
        Image thumb = null;
        if(article.getPrimaryImages() != null && article.getPrimaryImages().size() > 0) {
            thumb = article.getPrimaryImages().get(0);
        }

        if(thumb == null) {
            if(article.getSecondaryImages() != null && article.getSecondaryImages().size() > 0) {
                thumb = article.getSecondaryImages().get(0);
            }
        }

        if(thumb == null) {
            if(article.getFallbackImages() != null && article.getFallbackImages().size() > 0) {
                thumb = article.getFallbackImages().get(0);
            }
        }

        return thumb;
    }
}
