package com.velrotor.reader.base.model;

import java.io.Serializable;

/** An image of an article or teaser, with its size and an optional high-resolution rendition. */
public class Image implements Serializable {

    private final String url;
    private final String highResolutionUrl;
    private final int width;
    private final int height;

    public Image(String url, String highResolutionUrl, int width, int height) {
        this.url = url;
        this.highResolutionUrl = highResolutionUrl;
        this.width = width;
        this.height = height;
    }

    /** The image's address; the high-resolution one when asked for and there is one. */
    public String getUrl(boolean highResolution) {
        return highResolution && highResolutionUrl != null ? highResolutionUrl : url;
    }

    public String getUrl() {
        return url;
    }

    /** The storage name that a downloaded copy of {@code imageUrl} is kept under. */
    public String getFileName(String imageUrl) {
        String path = imageUrl;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
        return "images/" + Integer.toHexString(imageUrl.hashCode()) + extension;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
