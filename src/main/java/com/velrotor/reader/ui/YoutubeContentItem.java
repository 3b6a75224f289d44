/*
 * Turns one video entry from a JSON response into a serializable value holding the title,
 * description, video id, a formatted publish date and one thumbnail's URL and size. The
 * constructor reads everything inside a single try, so the first missing field stops all reads
 * after it. Those fields end up as "", and the thumbnail width and height as -1. pickThumbnail
 * chooses a thumbnail size, while getNestedString and getPathString walk nested keys to get the id
 * and the date.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeContentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String TAG = YoutubeContentItem.class.getSimpleName();

    private String mTitle;
    private String mDescription;
    private String mVideoImageThumb;
    private final int mVideoImageWidth;
    private final int mVideoImageHeight;
    private String mVideoId;
    private String mDate;
    /**
     * The "" that orEmpty returns for absent strings.
     */
    private String mEmpty;

    public YoutubeContentItem(JSONObject item) {

        mEmpty = "";

        String title = null;
        String description = null;
        // Starts as an empty object, so if parsing fails before pickThumbnail, the opt calls below
        // give an empty URL and -1 sizes.
        JSONObject thumbnail = new JSONObject();
        String videoId = null;
        String date = null;

        try {
            // Read order matters: title, description, video id, date, then thumbnail. For example,
            // a missing description also leaves the id, date and thumbnail at their fallbacks.
            JSONObject snippet =  item.getJSONObject("snippet");
            title = snippet.getString("title");
            description = snippet.getString("description");
            videoId = getNestedString(snippet, "resourceId", "videoId");
            // getPathString never throws. A missing publishedAt gives "", which formatDate cannot
            // parse, so the date falls back to the current day.
            date = getPathString(item, "snippet", "publishedAt");
            date = formatDate(date, "yyyy-MM-dd");
            thumbnail = pickThumbnail(snippet);
        } catch (JSONException e) {
            // Fields that could not be read fall back to empty values
        }

        this.mTitle = orEmpty(title);
        this.mDescription = orEmpty(description);
        this.mVideoImageThumb = thumbnail.optString("url");
        this.mVideoImageWidth = thumbnail.optInt("width", -1);
        this.mVideoImageHeight = thumbnail.optInt("height", -1);
        this.mVideoId = orEmpty(videoId);
        this.mDate = orEmpty(date);
    }

    /**
     * Prefers standard, but only on large screens, then high, medium and finally default. A
     * thumbnails object with none of these throws, and the constructor catches it.
     */
    private JSONObject pickThumbnail(JSONObject snippet) throws JSONException {
        JSONObject candidate;

        JSONObject allThumbnails = snippet.getJSONObject("thumbnails");

        if(allThumbnails.has(ThumbnailSize.standard.name()) && Screen.isLargeScreen()) {
            candidate = allThumbnails.getJSONObject(ThumbnailSize.standard.name());
        } else if ( allThumbnails.has(ThumbnailSize.high.name())) {
            candidate = allThumbnails.getJSONObject(ThumbnailSize.high.name());
        } else if ( allThumbnails.has(ThumbnailSize.medium.name())) {
            candidate = allThumbnails.getJSONObject(ThumbnailSize.medium.name());
        } else {
            candidate = allThumbnails.getJSONObject("default");
        }
        return candidate;
    }

    public enum ThumbnailSize {
        medium, high, standard, maxres
    }

    /**
     * Follows every key but the last as a nested object and reads the last as a string. For
     * example, snippet with resourceId and videoId reads snippet.resourceId.videoId; any missing
     * key throws JSONException.
     */
    public static String getNestedString(JSONObject root, String... keys) throws JSONException {
        for (int i = 0; i < keys.length - 1; i++) {
            root = root.getJSONObject(keys[i]);
        }
        return root.getString(keys[keys.length - 1]);
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getThumbnailUrl() {
        return mVideoImageThumb;
    }

    public int getThumbnailHeight() {
        return mVideoImageHeight;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getThumbnailWidth() {
        return mVideoImageWidth;
    }

    public String getDescription() {
        return mDescription;
    }

    private String orEmpty(String value) {
        return value == null ? mEmpty : value;
    }

    /**
     * Parses publishedAt in the default locale with a pattern that needs a fraction of a second
     * and a literal Z, then prints it with the given format. A string the pattern cannot parse
     * logs a warning, and the current time is formatted instead.
     */
    public String formatDate(String publishedAt, String format) {
        Date inDate = new Date();
        try {
            // Parser
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.getDefault());
            inDate = parser.parse(publishedAt);
        } catch (ParseException e) {
            // Using default date.
            L.warn(TAG, "Could not parse to Date object", e);
        }

        // Formatter
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(inDate);
    }

    /**
     * Same lookup as getNestedString, but returns "" on failure and logs a warning made of a
     * resource message followed by each key and a comma, for example snippet,publishedAt,.
     */
    public String getPathString(JSONObject obj, String... keys) {
        try {
            return getNestedString(obj, keys);
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder(Application.getVolatileResources().getString(R.string.log_warning_json_error_search_path));
            for (String key : keys)
                sb.append(key).append(',');
            L.warn(TAG, sb.toString());
            return "";
        }
    }

    public String getDate() {
        return mDate;
    }
}
