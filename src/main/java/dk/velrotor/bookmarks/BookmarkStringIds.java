/*
 * Names the string resources for the bookmark sync and catalog XML addresses and for the sync
 * failure message.
 */
package dk.velrotor.bookmarks;

public final class BookmarkStringIds {
  public static final int syncUrl = R.string.url_bookmark_sync;

  public static final int catalogXmlUrl = R.string.url_bookmark_catalog_xml;

  public static final int syncFailedMessage = R.string.bookmark_sync_failed;
}
