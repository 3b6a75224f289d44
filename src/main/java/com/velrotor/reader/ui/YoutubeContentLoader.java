/*
 * Builds a playlist-items request URL from resource templates, fetches it with a blocking call on
 * the shared OkHttp client under cache limits, and parses the JSON "items" array into
 * YoutubeContentItem objects. Because the call blocks on network I/O, it must run off the Android
 * main thread. An I/O or JSON failure is logged rather than thrown, and the caller gets an empty
 * list or the items parsed before the failure.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeContentLoader {

    private final static String TAG = YoutubeContentLoader.class.getSimpleName();

    private final VolatileResources resources = Application.getVolatileResources();
    private final String apiKey = resources.getString(R.string.google_developer_api_key);
    /**
     * Divided by 1000 before use as a max-age in seconds.
     */
    private final int redownloadPeriod = resources.getInteger(R.integer.kiosk_xml_redownload_period);

    public ArrayList<YoutubeContentItem> loadPlaylist(String id) {
        // A null or empty id falls back to the configured default playlist.
        if (id == null || id.length() == 0) {
            id = resources.getString(R.string.youtube_playlist_id);
        }
        if (apiKey.length() == 0) {
            L.error(TAG, "No Google Developer API key available");
            return new ArrayList<>();
        }
        // The default playlist id can also be empty, and then there is nothing to request.
        if (id.length() == 0) {
            L.error(TAG, "YouTube playlist id");
            return new ArrayList<>();
        }
        int limit;
        // Connection type 0 is a mobile connection
        if (NetworksUtility.getConnectionType() == 0) {
            limit = resources.getInteger(R.integer.youtube_playlist_size_mobile);
        } else {
            limit = resources.getInteger(R.integer.youtube_playlist_size_wifi);
        }

        // Defaults go in first, then the ID, LIMIT and API_KEY placeholders are filled from the
        // values checked above.
        Replace replace = Replace.from(resources.getString(R.string.url_youtube_playlist_items));
        URLHelper.putDefaults(replace);
        replace.put("ID", id);
        replace.put("LIMIT", limit);
        replace.put("API_KEY", apiKey);
        String url = replace.format().toString();
        AppLoggerHelper.noop();
        // The API key is masked so it never reaches the log.
        L.debug(TAG, "Loading youtube items: " + url.replace(apiKey, "***"));
        ArrayList<YoutubeContentItem> items = new ArrayList<>();
        OkHttpClient client = OkHttpFactory.Companion.getClient();

        Request.Builder request = new Request.Builder();
        request.url(url);
        // Set cache-control on the request
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // Integer division: 3600000 gives a max-age of 3600 s, and any value under 1000 gives 0,
        // so a cached copy is never fresh.
        cacheBuilder.maxAge(redownloadPeriod/1000, TimeUnit.SECONDS);
        // A cached response up to two hours past its max-age is still accepted.
        cacheBuilder.maxStale(7200, TimeUnit.SECONDS);
        request.cacheControl(cacheBuilder.build());
        Request httpRequest = request.build();

        Response response = null;
        try {
            response = client.newCall(httpRequest).execute();
            // A non-2xx status becomes an IOException, so it goes through the same catch and
            // returns the empty list.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            JSONObject root = new JSONObject(response.body().string());
            JSONArray jsonArray = root.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                YoutubeContentItem engine = new YoutubeContentItem(object);
                items.add(engine);
            }
        } catch (IOException | JSONException e) {
            L.logException(TAG, e.getMessage(), e);
        } finally {
            // Runs on every path; response is still null if execute itself threw.
            Utils.closeQuietly(response);
        }
        return items;
    }
}
