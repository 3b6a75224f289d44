/*
 * Runs one archive search request off the main thread. doInBackground opens the URL and checks for
 * HTTP 200. It then parses the JSON body with Moshi into an ArchiveSearchResult and wraps its
 * results, next offset and maximum count into an ArchiveSearchResultSet. A non-200 status, a null
 * parse, and any IOException or RuntimeException all end in a null result rather than a thrown
 * exception, so the receiver only checks for null.
 */
package com.velrotor.reader.ui.parser;

import android.os.AsyncTask;

import com.squareup.moshi.Moshi;
import com.velrotor.reader.base.model.SearchResult;
import com.velrotor.reader.base.model.json.ArchiveSearchResult;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import okio.Okio;

/**
 * Fetches one page of archive search results from a search URL in the background. The result is
 * null when the search failed.
 */
public class ArchiveSearchParser extends AsyncTask<Void, Void, ArchiveSearchResultSet> {
    private static final String TAG = "ArchiveSearchParser";

    private final String url;

    public ArchiveSearchParser(String url) {
        this.url = url;
    }

    @Override
    protected ArchiveSearchResultSet doInBackground(Void... voids) {
        try {
            // The cast expects an http or https URL; for any other scheme the ClassCastException
            // is a RuntimeException and so also ends in null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    L.e(TAG, "Archive search failed with HTTP " + connection.getResponseCode());
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    ArchiveSearchResult result = new Moshi.Builder().build().adapter(ArchiveSearchResult.class)
                            .fromJson(Okio.buffer(Okio.source(in)));
                    if (result == null) {
                        return null;
                    }
                    // A page whose JSON has no next offset gets -1 in the result set.
                    Integer next = result.getNextOffset();
                    return new ArchiveSearchResultSet(new ArrayList<SearchResult>(result.getSearchResults()),
                            next != null ? next : -1, result.getMaxResults());
                }
            } finally {
                // Runs on every return path, including the early null for a bad status, so the
                // connection is released each time.
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            L.e(TAG, "Archive search failed: " + e.getMessage(), e);
            return null;
        }
    }
}
