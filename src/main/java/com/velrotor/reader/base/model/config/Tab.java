/*
 * Settings of one kiosk tab. The title and titles list are fixed at construction, while the index
 * and every flag or tag string can be changed later through setters. Fields not given to the
 * constructor start at 0, false or null until a setter runs.
 */
package com.velrotor.reader.base.model.config;

/** A tab of the kiosk, as the kiosk configuration describes it. */
public class Tab {

    /**
     * Not final, unlike the titles, so a tab can be moved to another position after it is built.
     */
    private int index;
    private final String title;
    private final String[] titles;
    private int count;
    /**
     * All booleans start false, so a tab built only with the constructor has every option off.
     */
    private boolean archive;
    private boolean showSectionsUnderCoverCard;
    private boolean titlePicker;
    private boolean showRss;
    private boolean showVideo;
    private boolean relatedOnly;
    /**
     * The three related-tag strings are plain values passed through untouched; nothing here parses
     * or checks them, and they are null until set.
     */
    private String relatedTags;
    private String relatedMatchTags;
    private String relatedTagsMode;

    /**
     * The titles array is stored as given, and getTitles returns that same array, so changes the
     * caller makes to it show through in the tab.
     */
    public Tab(int index, String title, String[] titles) {
        this.index = index;
        this.title = title;
        this.titles = titles;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String[] getTitles() {
        return titles;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public boolean isShowSectionsUnderCoverCard() {
        return showSectionsUnderCoverCard;
    }

    public void setShowSectionsUnderCoverCard(boolean showSectionsUnderCoverCard) {
        this.showSectionsUnderCoverCard = showSectionsUnderCoverCard;
    }

    public boolean isTitlePicker() {
        return titlePicker;
    }

    public void setTitlePicker(boolean titlePicker) {
        this.titlePicker = titlePicker;
    }

    public boolean isShowRss() {
        return showRss;
    }

    public void setShowRss(boolean showRss) {
        this.showRss = showRss;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isRelatedOnly() {
        return relatedOnly;
    }

    public void setRelatedOnly(boolean relatedOnly) {
        this.relatedOnly = relatedOnly;
    }

    public String getRelatedTags() {
        return relatedTags;
    }

    public void setRelatedTags(String relatedTags) {
        this.relatedTags = relatedTags;
    }

    public String getRelatedMatchTags() {
        return relatedMatchTags;
    }

    public void setRelatedMatchTags(String relatedMatchTags) {
        this.relatedMatchTags = relatedMatchTags;
    }

    public String getRelatedTagsMode() {
        return relatedTagsMode;
    }

    public void setRelatedTagsMode(String relatedTagsMode) {
        this.relatedTagsMode = relatedTagsMode;
    }
}
