package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * One item of an RSS feed: what every feed item has (title, link, guid, description, category,
 * publication date).
 */
public class RSSItem implements Serializable {

    protected String title;
    protected String url;
    protected String guid;
    protected String description;
    protected String category;
    protected String group;
    /** Publication date and time, "yyyy-MM-dd HH:mm" in local time. */
    protected String published;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getGuid() {
        return guid;
    }

    public String getGUID() {
        return guid;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    /** The feed group the item belongs to; items without one are grouped by their category. */
    public String getGroup() {
        return group != null ? group : category;
    }

    /** Publication day, "yyyy-MM-dd". */
    public String getDate() {
        return published != null && published.length() >= 10 ? published.substring(0, 10) : published;
    }
}
