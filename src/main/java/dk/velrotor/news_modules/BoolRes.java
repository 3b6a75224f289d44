/*
 * Maps feature switches to bool resources. The unqualified R resolves within this package because
 * there is no import.
 */
package dk.velrotor.news_modules;

public final class BoolRes {
  public static final int archive = R.bool.archive;

  public static final int archive_search = R.bool.archive_search;

  /**
   * Some constants use camelCase while their resources use snake_case. For example,
   * autoDownloadEnabled reads R.bool.auto_download_enabled.
   */
  public static final int autoDownloadEnabled = R.bool.auto_download_enabled;

  public static final int auto_delete = R.bool.auto_delete;

  public static final int automatic_download = R.bool.automatic_download;

  public static final int bookmarks = R.bool.bookmarks;

  public static final int clickable_ads = R.bool.clickable_ads;

  /**
   * This is also a camelCase alias of a snake_case resource name.
   */
  public static final int downloadOnWifiOnlyDefault = R.bool.download_on_wifi_only_default;

  public static final int horizontal_page_overview = R.bool.horizontal_page_overview;

  public static final int live_feed = R.bool.live_feed;

  public static final int modules_pages_alternate_layout = R.bool.modules_pages_alternate_layout;

  public static final int newsticker = R.bool.newsticker;

  public static final int push_notifications = R.bool.push_notifications;

  public static final int rate_app = R.bool.rate_app;

  public static final int sharing = R.bool.sharing;

  /**
   * The private constructor keeps this holder from being instantiated.
   */
  private BoolRes() {
  }
}
