package com.velrotor.reader.base.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A downloaded (or downloading) issue: its identity, page count, state in the library and where
 * its files are stored.
 */
public class Catalog extends AbstractCatalogData {

    public static final PartialContent partialContentFull = PartialContent.Full;

    /** What a reader's position in the issue is kept as. */
    public enum Bookmark {
        Page
    }

    private final String customer;
    private final int catalog;
    private final long folderId;
    private final String title;
    private final String nameOfCatalog;
    /** Publication date, "yyyy-MM-dd". */
    private final String published;
    private int pages;
    private int spreadVersion;
    private Integer contentVersion;
    private int frontPageWidth;
    private int frontPageHeight;
    private long databaseID;
    private boolean locked;
    private boolean autoDeletePrevention;
    private int bookmarkPage;

    public Catalog(String customer, int catalog, long folderId, String title, String nameOfCatalog,
                   String published, int pages, int spreadVersion, Integer contentVersion,
                   int frontPageWidth, int frontPageHeight) {
        this.customer = customer;
        this.catalog = catalog;
        this.folderId = folderId;
        this.title = title;
        this.nameOfCatalog = nameOfCatalog;
        this.published = published;
        this.pages = pages;
        this.spreadVersion = spreadVersion;
        this.contentVersion = contentVersion;
        this.frontPageWidth = frontPageWidth;
        this.frontPageHeight = frontPageHeight;
    }

    public String getCustomer() {
        return customer;
    }

    public int getCatalog() {
        return catalog;
    }

    public int getCatalogId() {
        return catalog;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getTitle() {
        return title;
    }

    public String getNameOfCatalog() {
        return nameOfCatalog != null ? nameOfCatalog : title;
    }

    public String getPublished() {
        return published;
    }

    public String getDate() {
        return published;
    }

    /** The name of the issue with its date in the device's medium date style. */
    public String getFormattedTitle() {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(published);
            return getNameOfCatalog() + " " + DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date);
        } catch (ParseException | NullPointerException e) {
            return getNameOfCatalog();
        }
    }

    public int getPages() {
        return pages;
    }

    public int getPageCount() {
        return pages;
    }

    public int getSpreadVersion() {
        return spreadVersion;
    }

    public Integer getContentVersion() {
        return contentVersion;
    }

    public int getFrontPageWidth() {
        return frontPageWidth;
    }

    public int getFrontPageHeight() {
        return frontPageHeight;
    }

    public long getDatabaseID() {
        return databaseID;
    }

    public void setDatabaseID(long databaseID) {
        this.databaseID = databaseID;
    }

    public long getId() {
        return databaseID;
    }

    /** The database row id, the key the library keeps per-issue data under. */
    public long getUniqueId() {
        return databaseID;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getAutoDeletePrevention() {
        return autoDeletePrevention;
    }

    public void setAutoDeletePrevention(boolean autoDeletePrevention) {
        this.autoDeletePrevention = autoDeletePrevention;
    }

    public void setFullContent(boolean fullContent) {
        partialContent = fullContent ? PartialContent.Full : PartialContent.None;
    }

    /** Whether the issue can be opened from the device. */
    public boolean isAvailable() {
        return isDownloaded();
    }

    /** Whether the whole issue is stored on the device, so it opens without the network. */
    public boolean isCached() {
        return isDownloaded();
    }

    /** Whether the issue opens from the device: all of it is stored, or the article asked for is. */
    public boolean canOpen(String articleRef) {
        return isDownloaded() || (articleRef != null && !articleRef.isEmpty()
                && com.velrotor.reader.base.database.DatabaseHelper.getInstance().containsArticle(this, articleRef));
    }

    /** Whether the stored articles include the article. */
    public boolean containsArticle(String articleRef) {
        return com.velrotor.reader.base.database.DatabaseHelper.getInstance().containsArticle(this, articleRef);
    }

    public int getBookmark(Bookmark bookmark) {
        return bookmarkPage;
    }

    /** Storage folder of the files, ending with a slash. */
    public String getFolderForCatalog() {
        return customer + "/" + catalog + "/";
    }

    /** Storage name of the thumbnail of a page (1-based). */
    public String getThumbnailForPage(int page) {
        return getFolderForCatalog() + "thumb_" + page + ".jpg";
    }

    public String getThumbnailPath(int page) {
        return getThumbnailForPage(page);
    }

    /** Whether the image of every page is on the device. */
    public boolean checkAllFilesExist() {
        for (int page = 1; page <= getPages(); page++) {
            if (!com.velrotor.reader.base.utils.storage.Storage.getInstance()
                    .getFile(com.velrotor.reader.base.network.DownloadManager.pageFileName(customer, catalog, page)).exists()) {
                return false;
            }
        }
        return true;
    }

    /** Whether the image of any page is missing on the device (a blank page). */
    public boolean hasBlankPages() {
        return !checkAllFilesExist();
    }

    /** Marks the pages whose image is missing as not downloaded, so the next download fetches them; true if any. */
    public boolean replaceBlankPages() {
        boolean replaced = false;
        for (int page = 1; page <= getPages(); page++) {
            if (!com.velrotor.reader.base.utils.storage.Storage.getInstance()
                    .getFile(com.velrotor.reader.base.network.DownloadManager.pageFileName(customer, catalog, page)).exists()) {
                com.velrotor.reader.base.database.DatabaseHelper.getInstance().setPageDownloaded(customer, catalog, page, false);
                replaced = true;
            }
        }
        return replaced;
    }
}
