/*
 * Names the message shown when the live feed is not available.
 */
package dk.velrotor.live_feed;

public final class StringRes {
  public static final int live_feed_not_available = R.string.live_feed_not_available;

  private StringRes() {
  }
}
