/*
 * Names the view ids of the live feed list, RSS pager, share and zoom actions, toolbar and web
 * view.
 */
package dk.velrotor.live_feed;

public final class IdRes {
  public static final int live_feed_recycler = R.id.live_feed_recycler;

  public static final int rss_pager = R.id.rss_pager;

  public static final int share = R.id.share;

  public static final int toolbar_actionbar = R.id.toolbar_actionbar;

  public static final int web_view = R.id.web_view;

  public static final int zoom_in = R.id.zoom_in;

  public static final int zoom_out = R.id.zoom_out;

  private IdRes() {
  }
}
