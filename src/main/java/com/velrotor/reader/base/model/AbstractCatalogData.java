package com.velrotor.reader.base.model;

import java.io.Serializable;

/** What the download and library code knows of a stored issue before it needs the whole catalog. */
public abstract class AbstractCatalogData implements Serializable {

    /** How much of an issue is stored: nothing yet, only what bookmarks need, or all of it. */
    public enum PartialContent {
        None,
        Bookmarks,
        Full
    }

    protected PartialContent partialContent = PartialContent.None;

    public abstract String getCustomer();

    public abstract int getCatalog();

    public abstract long getFolderId();

    public PartialContent getPartialContent() {
        return partialContent;
    }

    /** Whether the whole issue has been downloaded. */
    public boolean isDownloaded() {
        return partialContent == PartialContent.Full;
    }
}
