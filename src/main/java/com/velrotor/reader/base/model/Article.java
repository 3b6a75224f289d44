/*
 * Holds one article of an issue as stored for reading. The constructor fixes every field covering
 * its identity, place in the issue, texts, images grouped by role and orientation, bylines, nested
 * sub-articles and narrated versions; only the link to its Catalog changes afterwards, through
 * setCatalog. Several getters are aliases over the same field, and a few text getters replace null
 * with an empty string. The nested comparator orders articles for lists, and Byline carries one
 * author with an email.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/** An article of a downloaded issue, with its texts, images, bylines, fact boxes and recordings. */
public class Article implements Serializable {

    /** Newest issue first, then by page, then by article reference. */
    public static class PublishedPageRefComparator implements Comparator<Article> {
        @Override
        public int compare(Article a, Article b) {
            // The arguments are swapped to sort newest first, and "yyyy-MM-dd" strings compare
            // lexically in date order. String.valueOf turns a missing date into the text "null",
            // which sorts after any digit, so with the swap such articles come before all dated
            // ones.
            int result = String.valueOf(b.published).compareTo(String.valueOf(a.published));
            if (result == 0) {
                // For two articles of the same issue on pages 3 and 7, the one on page 3 comes
                // first.
                result = Integer.compare(a.page, b.page);
            }
            if (result == 0) {
                // References compare as text, not numbers, so "10" sorts before "9". A null
                // reference becomes "null", so this comparison does not throw on it.
                result = String.valueOf(a.refID).compareTo(String.valueOf(b.refID));
            }
            return result;
        }
    }

    /** An author of the article. */
    public static class Byline implements Serializable {
        private final String author;
        private final String email;

        public Byline(String author, String email) {
            this.author = author;
            this.email = email;
        }

        /**
         * Author and email give an empty string for null, so a byline can be shown without checks.
         */
        public String getAuthor() {
            return author != null ? author : "";
        }

        public String getEmail() {
            return email != null ? email : "";
        }
    }

    private final String customer;
    private final int catalogNumber;
    private final String folderID;
    private final String refID;
    private final long articleID;
    private final String externalId;
    private final int page;
    /** Publication date of the issue, "yyyy-MM-dd". */
    private final String published;
    private final String categoryName;
    private final String categoryNumber;
    private final String supertitle;
    private final String title;
    private final String subtitle;
    private final String blurb;
    private final String content;
    private final String rawContent;
    private final boolean promoted;
    private final List<Image> images;
    private final List<Image> primaryImages;
    private final List<Image> secondaryImages;
    private final List<Image> fallbackImages;
    private final List<Image> landscapeImages;
    private final List<Image> squareImages;
    private final List<Image> portraitImages;
    private final List<Byline> bylines;
    private final List<Article> subArticles;
    private final List<NarratedArticle> narratedArticles;
    /**
     * This is the only field not set by the constructor; it stays null until setCatalog is called,
     * so getCatalog can return null.
     */
    private Catalog catalog;

    /**
     * Stores each argument as given, with no checks or defaults; the null-to-empty mapping happens
     * only in the getters.
     */
    public Article(String customer, int catalogNumber, String folderID, String refID, long articleID,
                   String externalId, int page, String published, String categoryName,
                   String categoryNumber, String supertitle, String title, String subtitle,
                   String blurb, String content, String rawContent, boolean promoted,
                   List<Image> images, List<Image> primaryImages, List<Image> secondaryImages,
                   List<Image> fallbackImages, List<Image> landscapeImages, List<Image> squareImages,
                   List<Image> portraitImages, List<Byline> bylines, List<Article> subArticles,
                   List<NarratedArticle> narratedArticles) {
        this.customer = customer;
        this.catalogNumber = catalogNumber;
        this.folderID = folderID;
        this.refID = refID;
        this.articleID = articleID;
        this.externalId = externalId;
        this.page = page;
        this.published = published;
        this.categoryName = categoryName;
        this.categoryNumber = categoryNumber;
        this.supertitle = supertitle;
        this.title = title;
        this.subtitle = subtitle;
        this.blurb = blurb;
        this.content = content;
        this.rawContent = rawContent;
        this.promoted = promoted;
        this.images = images;
        this.primaryImages = primaryImages;
        this.secondaryImages = secondaryImages;
        this.fallbackImages = fallbackImages;
        this.landscapeImages = landscapeImages;
        this.squareImages = squareImages;
        this.portraitImages = portraitImages;
        this.bylines = bylines;
        this.subArticles = subArticles;
        this.narratedArticles = narratedArticles;
    }

    public String getCustomer() {
        return customer;
    }

    /** The issue the article belongs to, when it was read with it. */
    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public int getCatalogNumber() {
        return catalogNumber;
    }

    public int getCatalogId() {
        return catalogNumber;
    }

    public String getFolderID() {
        return folderID;
    }

    public String getRefID() {
        return refID;
    }

    public String getArticleRef() {
        return refID;
    }

    /**
     * Returns the string refID, like getRefID and getArticleRef. The numeric id is getArticleID,
     * whose name differs only in the case of its last letter.
     */
    public String getArticleId() {
        return refID;
    }

    /** Numeric id of the article, stable within its issue. */
    public long getArticleID() {
        return articleID;
    }

    public String getExternalId() {
        return externalId;
    }

    public int getPage() {
        return page;
    }

    public String getPublished() {
        return published;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNumber() {
        return categoryNumber;
    }

    /**
     * Supertitle, title, subtitle, blurb and content give an empty string in place of null.
     */
    public String getSupertitle() {
        return supertitle != null ? supertitle : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getSubtitle() {
        return subtitle != null ? subtitle : "";
    }

    public String getBlurb() {
        return blurb != null ? blurb : "";
    }

    public String getContent() {
        return content != null ? content : "";
    }

    /**
     * Unlike content, the raw content is returned as stored, null included.
     */
    public String getRawContent() {
        return rawContent;
    }

    public boolean isPromoted() {
        return promoted;
    }

    /**
     * Image lists are returned as the constructor got them, possibly null or empty and not copied,
     * so a caller that changes one changes this article's list.
     */
    public List<Image> getImages() {
        return images;
    }

    public List<Image> getPrimaryImages() {
        return primaryImages;
    }

    public List<Image> getSecondaryImages() {
        return secondaryImages;
    }

    public List<Image> getFallbackImages() {
        return fallbackImages;
    }

    public List<Image> getLandscapeImages() {
        return landscapeImages;
    }

    public List<Image> getSquareImages() {
        return squareImages;
    }

    public List<Image> getPortraitImages() {
        return portraitImages;
    }

    public List<Byline> getBylines() {
        return bylines;
    }

    /**
     * Sub-articles are full Article objects, so each can carry its own sub-articles and images;
     * setCatalog on this article does not set their catalog link.
     */
    public List<Article> getSubArticles() {
        return subArticles;
    }

    public List<NarratedArticle> getNarratedArticles() {
        return narratedArticles;
    }
}
