package com.velrotor.reader.base.model;

import java.io.Serializable;

/** An image of an article or teaser in two renditions (medium and large), with size and caption. */
public class Image implements Serializable {

    private final String medium;
    private final String large;
    private final int width;
    private final int height;
    private final String caption;

    public Image(String medium, String large, int width, int height, String caption) {
        this.medium = medium;
        this.large = large;
        this.width = width;
        this.height = height;
        this.caption = caption;
    }

    public String getMedium() {
        return medium;
    }

    public String getLarge() {
        return large != null ? large : medium;
    }

    public String getCaption() {
        return caption != null ? caption : "";
    }

    /** The image's address: the large rendition when asked for, else the medium one. */
    public String getUrl(boolean large) {
        return large ? getLarge() : (medium != null ? medium : this.large);
    }

    public String getImageURL(boolean large) {
        return getUrl(large);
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

    public String getImageLocation(String imageUrl) {
        return getFileName(imageUrl);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
