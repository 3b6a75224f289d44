/*
 * Names the padding and page margin dimensions of the RSS pager.
 */
package dk.velrotor.live_feed;

public final class DimenRes {
  public static final int rss_pager_padding = R.dimen.rss_pager_padding;

  public static final int rss_pager_page_margin = R.dimen.rss_pager_page_margin;

  private DimenRes() {
  }
}
