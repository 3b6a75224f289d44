/*
 * Names the layouts for the live feed detail screen, the internal web screen and the content
 * fragment.
 */
package dk.velrotor.live_feed;

public final class LayoutRes {
  public static final int activity_live_feed_detail = R.layout.activity_live_feed_detail;

  public static final int activity_live_feed_internal_web = R.layout.activity_live_feed_internal_web;

  public static final int fragment_live_feed_content = R.layout.fragment_live_feed_content;

  private LayoutRes() {
  }
}
