/*
 * Shows search-hit articles in a RecyclerView with sticky issue headers, using one ViewHolder type
 * for both cards and headers. The query from setSearchQuery is matched case-insensitively in the
 * default locale. That match picks where the text excerpt starts and sets every occurrence in
 * bold. Taps build the reader intent with LibraryCoverImageCardHelper.createIntent.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;
import java.util.Locale;

/**
 * The articles a library search found, under a header per issue (title and date); the query is set in bold in
 * each title and text, and a tap opens the article in the article reader.
 */
public class LibraryCardSearchAdapter extends RecyclerView.Adapter<LibraryCardSearchAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<LibraryCardSearchAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.library_search_item_title);
            textView = itemView.findViewById(R.id.library_search_item_text);
        }
    }

    /**
     * Held as given, not copied; getItemCount and the header ids follow it.
     */
    private final List<Article> articles;
    private final Activity activity;
    /**
     * When null or empty, nothing is bolded and the text starts at its beginning.
     */
    private String searchQuery;

    public LibraryCardSearchAdapter(List<Article> articles, Activity activity) {
        this.articles = articles;
        this.activity = activity;
    }

    /**
     * Affects only rows bound afterwards; rows already bound keep their old marking.
     */
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_search_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Article article = articles.get(position);
        holder.titleView.setText(markQuery(article.getTitle()));
        // HTML content is reduced to plain trimmed text; null content becomes empty.
        String content = article.getContent() == null ? "" : Html.fromHtml(article.getContent()).toString().trim();
        // The text starts a little before the first match, so the match shows in the lines the card has.
        int match = searchQuery == null ? -1 : content.toLowerCase(Locale.getDefault()).indexOf(searchQuery.toLowerCase(Locale.getDefault()));
        // A match at 100 shows "…" plus the text from 70; a match at 40 or earlier, or none, shows
        // the whole text.
        holder.textView.setText(markQuery(match > 40 ? "…" + content.substring(match - 30) : content));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the article by customer, catalog id and refID.
                activity.startActivity(LibraryCoverImageCardHelper.createIntent(activity, article.getCustomer(), article.getCatalogId(), article.getRefID()));
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // Articles of the same issue return the same id, which keeps adjacent ones under one
        // header.
        return articles.get(position).getCatalog().getUniqueId();
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header layout reuses ViewHolder; only titleView is used for it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_search_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, int position) {
        Catalog catalog = articles.get(position).getCatalog();
        // Title and date on one line, the date formatted with the R.string.library_date pattern.
        holder.titleView.setText(catalog.getTitle() + "  " + DateHelper.format(catalog.getDate(), Application.getVolatileResources().getString(R.string.library_date)));
    }

    private CharSequence markQuery(String text) {
        // Null text yields an empty, unmarked string.
        SpannableString marked = new SpannableString(text == null ? "" : text);
        if (searchQuery == null || searchQuery.isEmpty()) {
            return marked;
        }
        String lower = marked.toString().toLowerCase(Locale.getDefault());
        String query = searchQuery.toLowerCase(Locale.getDefault());
        // Matches don't overlap because each search resumes after the previous match, so "aa" in
        // "aaaa" bolds 0–2 and 2–4.
        for (int i = lower.indexOf(query); i >= 0; i = lower.indexOf(query, i + query.length())) {
            marked.setSpan(new StyleSpan(Typeface.BOLD), i, i + query.length(), 0);
        }
        return marked;
    }
}
