package com.velrotor.reader.base.model;

import com.velrotor.reader.base.parser.FullRSSParser;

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
