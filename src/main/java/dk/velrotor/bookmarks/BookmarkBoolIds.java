/*
 * Names the boolean resource for bookmark sync so Java code can read it.
 */
package dk.velrotor.bookmarks;

public final class BookmarkBoolIds {
  public static final int syncEnabled = R.bool.bookmark_sync_enabled;
}
