/*
 * Gathers the live feed's boolean resources under Java names: rotation, sharing, validation,
 * whether to open the feed as web or in the app, and the pager's margin and padding switches.
 */
package dk.velrotor.live_feed;

public final class BoolRes {
  public static final int live_feed_rotation_enabled = R.bool.live_feed_rotation_enabled;

  public static final int live_feed_share_enabled = R.bool.live_feed_share_enabled;

  public static final int live_feed_should_validate = R.bool.live_feed_should_validate;

  public static final int open_live_feed_as_web = R.bool.open_live_feed_as_web;

  public static final int open_live_feed_in_app = R.bool.open_live_feed_in_app;

  public static final int rss_pager_margin_enabled = R.bool.rss_pager_margin_enabled;

  public static final int rss_pager_padding_enabled = R.bool.rss_pager_padding_enabled;

  /**
   * Private, so this holder is never instantiated.
   */
  private BoolRes() {
  }
}
