/*
 * A read-only teaser record with getters but no setters or constructor. Several getters are
 * aliases that return the same field, and derived getters pick the day and the image to show.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.List;

/** A teaser of an article of a publication, as the server lists them for an issue. */
public class Teaser implements Serializable {

    private String customer;
    private int catalog;
    /** The article the teaser points to. */
    private String refID;
    private String title;
    private String title2;
    private String blurb;
    private String category;
    private int priority;
    private int page;
    /** Publication date and time, "yyyy-MM-dd HH:mm" or "yyyy-MM-dd". */
    private String published;
    private String image;
    private String media;
    private String thumbnail;
    private int imageWidth;
    private int imageHeight;
    private String imageScaleHint;
    private String imageBackground;
    /**
     * Renditions for each orientation; each Image falls back between its medium and large
     * addresses, and the square list may be null.
     */
    private Image landscapeImage;
    private Image portraitImage;
    private List<Image> squareImages;
    private boolean read;

    public String getCustomer() {
        return customer;
    }

    public int getCatalog() {
        return catalog;
    }

    /**
     * Alias of getCatalog; getArticleRef, getTeaserText, getImageURL and getDate below likewise
     * return the same value as another getter.
     */
    public int getCatalogId() {
        return catalog;
    }

    public String getRefID() {
        return refID;
    }

    public String getArticleRef() {
        return refID;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle2() {
        return title2;
    }

    public String getBlurb() {
        return blurb;
    }

    public String getTeaserText() {
        return blurb;
    }

    public String getCategory() {
        return category;
    }

    public int getPriority() {
        return priority;
    }

    public int getPage() {
        return page;
    }

    public String getPublished() {
        return published;
    }

    /** The publication day, "yyyy-MM-dd". */
    public String getPublishedDate() {
        // Cuts off the time part: "2024-01-31 08:15" gives "2024-01-31"; a value shorter than ten
        // characters, or null, comes back unchanged.
        return published != null && published.length() >= 10 ? published.substring(0, 10) : published;
    }

    public String getDate() {
        return getPublishedDate();
    }

    public String getImage() {
        return image;
    }

    public String getMedia() {
        return media;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /** The image to show: the teaser image, else its media image, else its thumbnail. */
    public String getImageUrl() {
        // Only null is skipped: an empty image string is returned even when media or thumbnail is
        // set.
        if (image != null) {
            return image;
        }
        return media != null ? media : thumbnail;
    }

    public String getImageURL() {
        return getImageUrl();
    }

    public boolean hasImage() {
        // False when every candidate is null or when the chosen one is empty; for example, image
        // "" with media set still yields false, because getImageUrl stops at the empty image.
        return getImageUrl() != null && !getImageUrl().isEmpty();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getImageScaleHint() {
        return imageScaleHint;
    }

    public String getImageBackground() {
        return imageBackground;
    }

    public Image getLandscapeImage() {
        return landscapeImage;
    }

    public Image getPortraitImage() {
        return portraitImage;
    }

    public List<Image> getSquareImages() {
        return squareImages;
    }

    public boolean isRead() {
        return read;
    }
}
