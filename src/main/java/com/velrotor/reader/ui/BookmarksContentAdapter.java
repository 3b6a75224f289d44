/*
 * Holds the five views of a bookmark card, found once by id when the holder is built, so binding
 * needs no further lookups.
 */
package com.velrotor.reader.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.R;

/** The views of a bookmarked article's card, which BookmarkCardHelper binds. */
public class BookmarksContentAdapter {

    /**
     * Nested in an otherwise empty class, so callers name it BookmarksContentAdapter.ViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView headline;
        public final TextView catalogTitle;
        public final ImageView image;
        public final TextView subtitle;
        public final TextView contentText;

        /**
         * The inflated card must carry all five ids; a missing one leaves its field null.
         */
        public ViewHolder(View view) {
            super(view);
            headline = view.findViewById(R.id.bookmark_headline);
            catalogTitle = view.findViewById(R.id.bookmark_catalog_title);
            image = view.findViewById(R.id.bookmark_image);
            subtitle = view.findViewById(R.id.bookmark_subtitle);
            contentText = view.findViewById(R.id.bookmark_content_text);
        }
    }
}
