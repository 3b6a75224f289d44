package com.velrotor.reader.base.model;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.parser.FullRSSParser;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * An RSS item with what the feed screens show: image and its size, teaser, source, and the local
 * file names its article and image are stored under.
 */
public class FullRSS extends RSSItem {

    public static class ImageSize implements Serializable {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final Set<String> readItems = Collections.synchronizedSet(new HashSet<String>());

    protected String image;
    protected int imageWidth;
    protected int imageHeight;
    protected String teaser;
    protected String source;
    /** The publication date as the feed gives it. */
    protected String displayDate;

    public FullRSS(String title, String url, String guid, String description, String category,
                   String group, String published, String displayDate, String image, int imageWidth,
                   int imageHeight, String teaser, String source) {
        this.title = title;
        this.url = url;
        this.guid = guid != null ? guid : url;
        this.description = description;
        this.category = category;
        this.group = group;
        this.published = published;
        this.displayDate = displayDate;
        this.image = image;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.teaser = teaser;
        this.source = source;
    }

    /** Downloads the feed at {@code url} and parses it. */
    public static FullRSSParser getFullRSSItems(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                FullRSSParser parser = new FullRSSParser(in);
                parser.parse();
                return parser;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The feed of the rss_url setting: downloaded when online (else the stored copy), and stored. */
    public static FullRSSParser loadParser() throws IOException {
        FullRSSParser parser = getParser();
        save(parser);
        return parser;
    }

    /** The feed of the rss_url setting: downloaded when online, else (or when that fails) the stored copy. */
    public static FullRSSParser getParser() throws IOException {
        if (NetworksUtility.isOnline()) {
            try {
                return getFullRSSItems(URLHelper.enrichUrl(feedSetting()));
            } catch (IOException e) {
                L.e("FullRSS", "Feed download failed, reading the stored copy: " + e.getMessage());
            }
        }
        File stored = Storage.getInstance().getFile(feedFile());
        if (stored == null || !stored.exists()) {
            throw new IOException("No stored RSS feed");
        }
        try (InputStream in = new FileInputStream(stored)) {
            FullRSSParser parser = new FullRSSParser(in);
            parser.parse();
            return parser;
        }
    }

    /** Stores the feed as it was read, for reading it offline. */
    public static void save(FullRSSParser parser) throws IOException {
        Storage.getInstance().saveFile(new ByteArrayInputStream(parser.getXml()), feedFile());
    }

    /** Stores each item's article page and image that is not stored yet; the first failure is thrown after the others. */
    public static void prefetchArticles(FullRSSParser parser) throws IOException {
        IOException failure = null;
        for (FullRSS rss : parser.getItems()) {
            try {
                download(rss.getUrl(), rss.getLocalFileName());
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                }
            }
            try {
                download(rss.getImageUrl(), rss.getLocalPath(rss.getImageUrl()));
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /** The same for every url the rss_url setting gives, whatever its placeholders are filled with. */
    public static String getFeedId() {
        return Integer.toHexString(feedSetting().hashCode());
    }

    private static String feedSetting() {
        return ContextHolder.Companion.getInstance().getContext().getString(R.string.rss_url);
    }

    private static String feedFile() {
        return "rss/feed_" + getFeedId() + ".xml";
    }

    private static void download(String url, String path) throws IOException {
        if (url == null || url.isEmpty() || Storage.getInstance().fileExists(path)) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                Storage.getInstance().saveFile(in, path);
            }
        } finally {
            connection.disconnect();
        }
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public ImageSize getImageSize() {
        return new ImageSize(imageWidth, imageHeight);
    }

    public String getTeaser() {
        return teaser != null ? teaser : description;
    }

    public String getSource() {
        return source;
    }

    public String getPublished() {
        return published;
    }

    public String getDateTime() {
        return published;
    }

    public String getPublishedDate() {
        return getDate();
    }

    public String getPublicationDay() {
        return getDate();
    }

    /** Time of day of the publication, "HH:mm", or null when the feed gives no time. */
    public String getPublishedTime() {
        return published != null && published.length() >= 16 ? published.substring(11, 16) : null;
    }

    public String getDisplayDate() {
        return displayDate != null ? displayDate : published;
    }

    public boolean isRead() {
        return guid != null && readItems.contains(guid);
    }

    public void markAsRead() {
        if (guid != null) {
            readItems.add(guid);
        }
    }

    /** Called once the item has been opened: marks it read. */
    public void hasBeenRead() {
        markAsRead();
    }

    /** Storage name of a downloaded copy of {@code imageUrl}. */
    public String getLocalImageName(String imageUrl) {
        return getLocalPath(imageUrl);
    }

    /** Storage name of a downloaded copy of {@code remoteUrl}. */
    public String getLocalPath(String remoteUrl) {
        if (remoteUrl == null) {
            return null;
        }
        String name = remoteUrl;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        String extension = dot > name.lastIndexOf('/') && name.length() - dot <= 5 ? name.substring(dot) : "";
        return "rss/" + Integer.toHexString(remoteUrl.hashCode()) + extension;
    }

    /** Storage name of the downloaded article page of this item. */
    public String getLocalFileName() {
        return "rss/" + Integer.toHexString((guid != null ? guid : String.valueOf(url)).hashCode()) + ".html";
    }

    public String getContentPath() {
        return getLocalFileName();
    }
}
